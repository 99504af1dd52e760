package ru.dorrara.dataset.mark;

/**
 * Отмечаемая запись, которая различается по своему уникальному номеру строки
 */
public abstract class UMarkable extends MarkableBase {

    public abstract String getMarkStringID();
}
