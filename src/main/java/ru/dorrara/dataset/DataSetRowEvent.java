/*
 * Immutable record of one row operation: its kind, the row involved and that row's index at that
 * moment. For DELETE the row is the removed one and the index is where it stood.
 */
package ru.dorrara.dataset;

/**
 * Событие записи набора данных
 */
public class DataSetRowEvent<T> {

    public enum RowOperationEnum {
        INSERT, UPDATE, DELETE, REFRESH
    }

    private final RowOperationEnum rowOperation;
    private final T newRow;
    private final int rowNum;

    public DataSetRowEvent(RowOperationEnum rowOperation, T newRow, int rowNum) {
        this.rowOperation = rowOperation;
        this.newRow = newRow;
        this.rowNum = rowNum;
    }

    public RowOperationEnum getRowOperation() {
        return rowOperation;
    }

    public T getNewRow() {
        return newRow;
    }

    /**
     * Номер записи в наборе (с 0)
     */
    public int getRowNum() {
        return rowNum;
    }
}
