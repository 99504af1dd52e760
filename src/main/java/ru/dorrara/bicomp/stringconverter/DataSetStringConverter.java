/*
 * Builds a ListStringConverter from the rows an SQLDataSet holds when the constructor runs, so
 * callers can pass the data set instead of its row list.
 */
package ru.dorrara.bicomp.stringconverter;

import java.util.function.Function;
import java.util.function.Predicate;

import ru.dorrara.dataset.SQLDataSet;

public class DataSetStringConverter<T, K> extends ListStringConverter<T, K> {
    public DataSetStringConverter(SQLDataSet<T> ds, Function<T, K> getKey, Function<T, String> getValue) {
        super(ds.getRows(), getKey, getValue);
    }

    /**
     * The predicate is forwarded unchanged to the ListStringConverter constructor.
     */
    public DataSetStringConverter(SQLDataSet<T> ds, Function<T, K> getKey, Function<T, String> getValue, Predicate<? super T> predicate) {
        super(ds.getRows(), getKey, getValue, predicate);
    }
}
