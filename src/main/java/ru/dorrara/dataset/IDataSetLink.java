package ru.dorrara.dataset;

/**
 * Связь наборов данных "главный - подчинённый"
 */
public interface IDataSetLink<T> {

    IDataSet<T> getSource();

    ISQLDataSet<?> getDestination();

    /**
     * Перечитывать подчинённый набор при смене текущей записи главного
     */
    void setAutoRequery(boolean autoRequery);
}
