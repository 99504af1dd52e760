package ru.dorrara.dataset;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import ru.dorrara.dataset.mark.IMarkable;
import ru.dorrara.meta.EntityMetadataFactory;
import ru.dorrara.meta.IEntityProperty;
import ru.dorrara.tc.TaskContext;

/**
 * Набор записей из базы данных с маркером отмеченных записей
 */
public class XXIDataSet<T> extends SQLDataSet<T> {

    private static final Pattern P_N = Pattern.compile("P(\\d+)", Pattern.CASE_INSENSITIVE);

    private Long markerID;
    private IParameters callbackParameters;
    private final List<Runnable> markListeners = new ArrayList<>();

    public XXIDataSet() {
    }

    @SuppressWarnings("unchecked")
    public XXIDataSet(TaskContext taskContext, Class<?> rowClass) {
        super(taskContext, (Class<T>) rowClass);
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

    /**
     * Отмеченные записи (IMarkable)
     */
    public List<T> getMarkedRows() {
        return getRows().stream().filter(r -> r instanceof IMarkable && ((IMarkable) r).isMark()).collect(Collectors.toList());
    }

    public boolean hasMarkedRows() {
        return !getMarkedRows().isEmpty();
    }

    /**
     * Обход отмеченных записей
     * @param fromStart - с первой отмеченной
     */
    public Iterator<T> createMarkedRSIterator(boolean fromStart) throws DataSetException {
        return getMarkedRows().iterator();
    }

    /**
     * Отметить запись или снять отметку
     */
    public void setMark(T row, boolean mark) {
        ((IMarkable) row).setMark(mark);
        int i = rows.indexOf(row);
        if (i >= 0)
            fireRow(DataSetRowEvent.RowOperationEnum.UPDATE, row, i);
        markListeners.forEach(Runnable::run);
    }

    public void clearMark() throws DataSetException {
        for (T r : getMarkedRows())
            setMark(r, false);
    }

    /**
     * Слушатель изменения отметок
     */
    public void addMarkListener(Runnable l) {
        markListeners.add(l);
    }

    /**
     * Параметры вызвавшей формы: значения переменных :P1..:Pn запроса, не заданных в наборе (у ParametersByName - по
     * имени, иначе по номеру), и переменных {@code ?}
     */
    public void setCallbackParameters(IParameters parameters) {
        callbackParameters = parameters;
        setParameters(parameters);
    }

    @Override
    public Object getParameter(String name) {
        if (callbackParameters == null || getParameters().containsKey(name))
            return super.getParameter(name);
        if (callbackParameters instanceof ParametersByName)
            return ((ParametersByName) callbackParameters).getParameter(name);
        Matcher m = P_N.matcher(name);
        return m.matches() ? callbackParameters.getParameter(Integer.parseInt(m.group(1)) - 1) : null;
    }

    public Long getMarkerID() {
        return markerID;
    }

    public void setMarkerID(Long markerID) {
        this.markerID = markerID;
    }
}
