package ru.dorrara.dataset.mark;

/**
 * Отмечаемая запись с ключом из двух чисел
 */
public interface IID2Markable extends IMarkable {

    Long getMarkID1();

    Long getMarkID2();
}
