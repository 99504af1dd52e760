package ru.dorrara.fx.form.controls;

/**
 * Элемент, значение которого проверяет и пересчитывает {@link ru.dorrara.fx.form.valid.ValidMan} формы; в элементе
 * сущности его fx:id - имя свойства сущности
 */
public interface IValidatableControl {
}
