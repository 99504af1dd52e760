/*
 * Immutable event carrying the new current row, null when the set has none.
 */
package ru.dorrara.dataset;

/**
 * Смена текущей записи
 */
public class DataSetNavigationEvent<T> {

    private final T newRow;

    public DataSetNavigationEvent(T newRow) {
        this.newRow = newRow;
    }

    public T getNewRow() {
        return newRow;
    }
}
