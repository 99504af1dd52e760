package ru.dorrara.fx.form.controls;

import javafx.collections.ObservableMap;

import ru.dorrara.fx.form.AbstractBaseController;

/**
 * Элемент формы: знает свою форму и хранит свойства
 */
public interface IBaseControl {

    /**
     * Контроллер формы элемента
     */
    AbstractBaseController<?> getController();

    /**
     * Свойства элемента
     */
    ObservableMap<Object, Object> getProperties();
}
