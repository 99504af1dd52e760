package ru.dorrara.fx.form;

/**
 * Элемент выбора формы: двойной щелчок по нему нажимает OK
 */
public interface IChoiceControl {
}
