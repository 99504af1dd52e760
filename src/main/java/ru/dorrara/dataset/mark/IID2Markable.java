package ru.dorrara.dataset.mark;

/**
 * Отмечаемая запись с ключом из двух чисел
 */
public interface IID2Markable extends IMarkable {

    Long getMarkLongID1();

    Long getMarkLongID2();

    default Long getMarkID1() {
        return getMarkLongID1();
    }

    default Long getMarkID2() {
        return getMarkLongID2();
    }
}
