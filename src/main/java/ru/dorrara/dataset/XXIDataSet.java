/*
 * Extends the SQL-backed row set with marks kept in the XXI_MARKER table under one marker number.
 * setMark stores or deletes a key row (ID1, ID2, SID) for a row whose class supplies a mark key,
 * then flags the row in memory, fires a row update and runs the mark listeners. executeQuery
 * reruns the query and flags each loaded row whose key is stored under the marker. The marker
 * number is taken from a sequence when the first mark change is written, unless setMarkerID
 * supplied one. Callback parameters give values for :Pn variables and ? placeholders that the set
 * itself does not hold.
 */
package ru.dorrara.dataset;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import ru.dorrara.dataset.mark.IID2Markable;
import ru.dorrara.dataset.mark.IIDMarkable;
import ru.dorrara.dataset.mark.IMarkable;
import ru.dorrara.dataset.mark.RowIDMarkable;
import ru.dorrara.dataset.mark.UMarkable;
import ru.dorrara.db.expr.NamedParameters;
import ru.dorrara.meta.EntityMetadataFactory;
import ru.dorrara.meta.IEntityProperty;
import ru.dorrara.tc.TaskContext;

/**
 * Набор записей из базы данных с маркером отмеченных записей: номер группы отметок в базе данных (таблица XXI_MARKER),
 * под которым лежат отмеченные записи набора
 */
public class XXIDataSet<T> extends SQLDataSet<T> {

    /**
     * Matches a whole variable name such as P3 or p3; group 1 is the number, so P3 maps to
     * callback index 2.
     */
    private static final Pattern P_N = Pattern.compile("P(\\d+)", Pattern.CASE_INSENSITIVE);
    /**
     * Column order matches the three slots of a markKey list, which storeMark walks to build the
     * DELETE conditions.
     */
    private static final String[] MARK_COLUMNS = {"ID1", "ID2", "SID"};

    /**
     * Marker number in XXI_MARKER; null until setMarkerID or storeMark gives one, and while null
     * executeQuery reads no marks.
     */
    private Long markerID;
    private IParameters callbackParameters;
    /**
     * Run after every setMark and every executeQuery, whether or not any mark changed.
     */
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
        // getSQL reads this field, so the next executeQuery uses the new text instead of the row
        // class query or table.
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
        // A separate set on the same row class reads the row, so this set's rows and position stay
        // as they are until updateCurrentRow.
        XXIDataSet<T> one = new XXIDataSet<>(getTaskContext(), getRowClass());
        one.sql = sql;
        // Copying the marker makes the overridden executeQuery re-flag the reread row if its key
        // is stored under the marker.
        one.markerID = markerID;
        // Keeps the full condition with filter and ANDs each key column onto it; for a key
        // property id on column ROW_ID this gives (<old condition>) AND (ROW_ID = :ID_id), bound
        // to the current row's id.
        one.setWherePredicat(getCompletedWherePredicat());
        one.parameters.putAll(parameters);
        for (IEntityProperty p : EntityMetadataFactory.getEntityMetaData(getRowClass()).getIDList()) {
            one.setWherePredicat(p.getColumnInfo().getName() + " = :ID_" + p.getName(), true);
            one.setParameter("ID_" + p.getName(), p.invokeGetter(row));
        }
        // SINGLE_ROW stops reading after one row.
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
     * Отметить запись или снять отметку. Отметка записи с ключом (IIDMarkable, IID2Markable, RowIDMarkable, UMarkable)
     * пишется в группу отметок маркера в базе данных (первая отметка берёт номер маркера); фиксирует её вызвавший
     */
    public void setMark(T row, boolean mark) {
        List<Object> key = markKey(row);
        // Writes only when the mark really changes, so marking an already marked row adds no
        // second XXI_MARKER row; a null key means the row has no mark key and only the in-memory
        // flag changes.
        if (key != null && ((IMarkable) row).isMark() != mark)
            try {
                storeMark(key, mark);
            } catch (SQLException ex) {
                // setMark declares no checked exceptions; on failure the in-memory flag is left
                // unchanged and no event or listener runs.
                throw new IllegalStateException(ex.getMessage(), ex);
            }
        ((IMarkable) row).setMark(mark);
        // indexOf uses the row class's equals; a row not in the set still gets its flag but fires
        // no row event.
        int i = rows.indexOf(row);
        if (i >= 0)
            fireRow(DataSetRowEvent.RowOperationEnum.UPDATE, row, i);
        markListeners.forEach(Runnable::run);
    }

    /**
     * Ключ записи в группе отметок: значения столбцов ID1, ID2, SID (null - у записи нет ключа)
     */
    private static List<Object> markKey(Object row) {
        // IID2Markable is checked before IIDMarkable, so a row with both kinds of key is stored by
        // its two IDs. Example: an IIDMarkable row with ID 42 gives [42, null, null].
        if (row instanceof IID2Markable)
            return Arrays.asList(((IID2Markable) row).getMarkLongID1(), ((IID2Markable) row).getMarkLongID2(), null);
        if (row instanceof IIDMarkable)
            return Arrays.asList(((IIDMarkable) row).getMarkLongID(), null, null);
        if (row instanceof RowIDMarkable)
            return Arrays.asList(null, null, ((RowIDMarkable) row).getMarkRowID());
        if (row instanceof UMarkable)
            return Arrays.asList(null, null, ((UMarkable) row).getMarkStringID());
        return null;
    }

    private void storeMark(List<Object> key, boolean mark) throws SQLException {
        Connection cn = getTaskContext().getConnection();
        // The first write takes the marker number from XXI_MARKER_SEQ; later writes and
        // executeQuery reuse it.
        if (markerID == null)
            try (PreparedStatement ps = cn.prepareStatement("SELECT XXI_MARKER_SEQ.NEXTVAL FROM DUAL");
                 ResultSet rs = ps.executeQuery()) {
                rs.next();
                markerID = rs.getLong(1);
            }
        String sql = "INSERT INTO XXI_MARKER (MARKER_ID, ID1, ID2, SID) VALUES (?, ?, ?, ?)";
        List<Object> values = new ArrayList<>(key);
        // Unmarking deletes instead: a null key slot becomes IS NULL and is dropped from the bind
        // values, since = ? never matches NULL. Example: key [42, null, null] gives MARKER_ID = ?
        // AND ID1 = ? AND ID2 IS NULL AND SID IS NULL bound to [marker, 42].
        if (!mark) {
            sql = "DELETE FROM XXI_MARKER WHERE MARKER_ID = ?";
            for (int i = 0; i < MARK_COLUMNS.length; i++)
                sql += " AND " + MARK_COLUMNS[i] + (key.get(i) == null ? " IS NULL" : " = ?");
            values.removeIf(Objects::isNull);
        }
        // MARKER_ID is the first placeholder in both the INSERT and the DELETE.
        values.add(0, markerID);
        try (PreparedStatement ps = cn.prepareStatement(sql)) {
            for (int i = 0; i < values.size(); i++)
                NamedParameters.set(ps, i + 1, values.get(i));
            ps.executeUpdate();
        }
    }

    /**
     * Выполнить запрос; записи группы отметок маркера приходят отмеченными
     */
    @Override
    public void executeQuery(boolean fetchAll) throws DataSetException {
        // Rows are loaded first; the stored keys are then read once into a set and looked up by
        // each row's markKey.
        super.executeQuery(fetchAll);
        if (markerID != null) {
            // Key lists compare element by element with equals, so IDs are read as Long, with null
            // for NULL columns, to match Long keys; an Integer key would not match.
            Set<List<Object>> marked = new HashSet<>();
            String sql = "SELECT ID1, ID2, SID FROM XXI_MARKER WHERE MARKER_ID = ?";
            try (PreparedStatement ps = getTaskContext().getConnection().prepareStatement(sql)) {
                ps.setLong(1, markerID);
                try (ResultSet rs = ps.executeQuery()) {
                    while (rs.next())
                        marked.add(Arrays.asList(rs.getObject(1) == null ? null : rs.getLong(1),
                                rs.getObject(2) == null ? null : rs.getLong(2), rs.getString(3)));
                }
            } catch (SQLException ex) {
                throw new DataSetException(ex.getMessage(), ex);
            }
            // Marks are only set here, never cleared; each newly flagged row fires UPDATE so bound
            // tables redraw it.
            for (int i = 0; i < rows.size(); i++)
                if (marked.contains(markKey(rows.get(i)))) {
                    ((IMarkable) rows.get(i)).setMark(true);
                    fireRow(DataSetRowEvent.RowOperationEnum.UPDATE, rows.get(i), i);
                }
        }
        markListeners.forEach(Runnable::run);
    }

    /**
     * getMarkedRows returns a new list, so unmarking inside the loop does not disturb the
     * iteration; each row with a key has its XXI_MARKER row deleted.
     */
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
        // The same object also feeds ? placeholders through setParameters, where positions are
        // counted over the ? variables only.
        callbackParameters = parameters;
        setParameters(parameters);
    }

    @Override
    public Object getParameter(String name) {
        // Values held by the set win, even a null stored under the name; callback parameters are
        // asked only for names the set lacks.
        if (callbackParameters == null || getParameters().containsKey(name))
            return super.getParameter(name);
        if (callbackParameters instanceof ParametersByName)
            return ((ParametersByName) callbackParameters).getParameter(name);
        // Without names, only P<n> resolves, to index n-1, so :P1 reads callback index 0; any
        // other name gives null.
        Matcher m = P_N.matcher(name);
        return m.matches() ? callbackParameters.getParameter(Integer.parseInt(m.group(1)) - 1) : null;
    }

    public Long getMarkerID() {
        return markerID;
    }

    /**
     * Lets the set reuse an existing mark group; the next executeQuery shows its stored rows as
     * marked.
     */
    public void setMarkerID(Long markerID) {
        this.markerID = markerID;
    }
}
