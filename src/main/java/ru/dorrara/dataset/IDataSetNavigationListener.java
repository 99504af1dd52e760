/*
 * Callback invoked whenever a data set's current row index changes.
 */
package ru.dorrara.dataset;

public interface IDataSetNavigationListener<T> {

    void navigated(DataSetNavigationEvent<T> event);
}
