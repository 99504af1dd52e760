package ru.dorrara.dataset;

/**
 * Набор данных из запроса к базе данных
 */
public interface ISQLDataSet<T> extends IDataSet<T> {

    void executeQuery() throws DataSetException;
}
