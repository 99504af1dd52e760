package ru.dorrara.fx.form.controls;

/**
 * Элемент с состоянием значения
 */
public interface IStateControl {

    /**
     * Пусто, верное значение, ошибка
     */
    enum State {
        NULL, VALUE, ERROR
    }
}
