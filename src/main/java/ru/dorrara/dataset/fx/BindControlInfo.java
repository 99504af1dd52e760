package ru.dorrara.dataset.fx;

import javafx.util.Callback;

/**
 * Элемент формы, связанный с записью набора данных: элемент и чтение его значения из записи
 */
public class BindControlInfo<T> {

    private final Object component;
    private final Callback<T, ?> clbk;

    public BindControlInfo(Object component, Callback<T, ?> clbk) {
        this.component = component;
        this.clbk = clbk;
    }

    public Object getComponent() {
        return component;
    }

    public Callback<T, ?> getClbk() {
        return clbk;
    }
}
