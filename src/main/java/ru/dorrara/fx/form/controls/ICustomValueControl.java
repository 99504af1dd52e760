package ru.dorrara.fx.form.controls;

/**
 * Элемент со своим значением (не текстом, отметкой или выбором элемента JavaFX)
 *
 * @param <T> - тип значения
 */
public interface ICustomValueControl<T> {

    T getCustomValue();

    void setCustomValue(T value);
}
