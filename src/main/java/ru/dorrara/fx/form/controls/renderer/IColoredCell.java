package ru.dorrara.fx.form.controls.renderer;

/**
 * Ячейка, цвет которой зависит от её записи
 *
 * @param <T> - тип записи
 */
public interface IColoredCell<T> {

    /**
     * Запись ячейки (null, если её нет)
     */
    T getPojo();
}
