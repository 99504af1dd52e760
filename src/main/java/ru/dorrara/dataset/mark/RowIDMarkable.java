package ru.dorrara.dataset.mark;

/**
 * Отмечаемая запись, которая различается по ROWID
 */
public abstract class RowIDMarkable extends MarkableBase {

    public abstract String getMarkRowID();
}
