package ru.dorrara.dataset;

import ru.dorrara.meta.EntityMetadataFactory;
import ru.dorrara.meta.IEntityProperty;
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

    /**
     * Перечитать текущую запись из базы данных по её ключу
     */
    @SuppressWarnings("rawtypes")
    public void refreshCurrentRowFromDB() throws DataSetException {
        T row = getCurrentRow();
        if (row == null)
            return;
        XXIDataSet<T> one = new XXIDataSet<>(getTaskContext(), getRowClass());
        one.sql = sql;
        one.setWherePredicat(getCompletedWherePredicat());
        one.parameters.putAll(parameters);
        for (IEntityProperty p : EntityMetadataFactory.getEntityMetaData(getRowClass()).getIDList()) {
            one.setWherePredicat(p.getColumnInfo().getName() + " = :ID_" + p.getName(), true);
            one.setParameter("ID_" + p.getName(), p.invokeGetter(row));
        }
        one.setDataQueryModeEnum(DataQueryModeEnum.SINGLE_ROW);
        one.executeQuery();
        if (one.getFirstRow() != null)
            updateCurrentRow(one.getFirstRow());
    }

    public Long getMarkerID() {
        return markerID;
    }

    public void setMarkerID(Long markerID) {
        this.markerID = markerID;
    }
}
