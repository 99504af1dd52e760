package ru.dorrara.fx.form.controls;

/**
 * Элемент, который можно сделать только для чтения
 */
public interface IReadOnlyControl {

    void setReadOnly(boolean readOnly);
}
