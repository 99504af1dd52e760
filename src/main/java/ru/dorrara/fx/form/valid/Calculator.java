package ru.dorrara.fx.form.valid;

import javafx.scene.control.Control;

/**
 * Пересчёт по значениям элементов формы (см. {@link ValidMan#bindControls2Calculator})
 *
 * @param <T> - тип значения элемента
 */
public interface Calculator<T> {

    /**
     * Значение элемента изменилось
     *
     * @param value   - новое значение элемента (null, если пересчёт не по элементу)
     * @param control - элемент (null, если пересчёт не по элементу)
     */
    void calculate(T value, Control control);

    /**
     * Пересчитывать ли при запуске формы
     */
    boolean runOnStartForm();

    /**
     * Пересчитать, не указывая элемент
     */
    default void calculate() {
        calculate(null, null);
    }
}
