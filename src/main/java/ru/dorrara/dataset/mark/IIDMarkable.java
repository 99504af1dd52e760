package ru.dorrara.dataset.mark;

/**
 * Отмечаемая запись с числовым ключом
 */
public interface IIDMarkable extends IMarkable {

    Long getMarkLongID();
}
