package ru.dorrara.dataset;

import ru.dorrara.tc.TaskContext;

/**
 * Набор записей из базы данных с маркером отмеченных записей
 */
public class XXIDataSet<T> extends SQLDataSet<T> {

    private Long markerID;

    public XXIDataSet() {
    }

    public XXIDataSet(TaskContext taskContext, Class<?> rowClass) {
        super(taskContext, rowClass);
    }

    /**
     * Текст запроса (null - запрос или таблица класса записи)
     */
    public void setSQL(String sql) {
        this.sql = sql;
    }

    public Long getMarkerID() {
        return markerID;
    }

    public void setMarkerID(Long markerID) {
        this.markerID = markerID;
    }
}
