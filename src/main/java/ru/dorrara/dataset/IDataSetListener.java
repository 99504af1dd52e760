/*
 * Callback for whole-set events, invoked before and after each action.
 */
package ru.dorrara.dataset;

public interface IDataSetListener {

    void dataSetChanged(DataSetEvent event);
}
