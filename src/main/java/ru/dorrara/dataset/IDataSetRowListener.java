/*
 * Callback invoked once for each inserted, updated or removed row.
 */
package ru.dorrara.dataset;

public interface IDataSetRowListener<T> {

    void rowOperation(DataSetRowEvent<T> event);
}
