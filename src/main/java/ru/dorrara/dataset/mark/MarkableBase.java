/*
 * Stores a row's mark flag in one field for subclasses.
 */
package ru.dorrara.dataset.mark;

/**
 * Основа отмечаемой записи
 */
public abstract class MarkableBase implements IMarkable {

    /**
     * Starts false, so new rows are unmarked.
     */
    private boolean mark;

    @Override
    public boolean isMark() {
        return mark;
    }

    @Override
    public void setMark(boolean mark) {
        this.mark = mark;
    }
}
