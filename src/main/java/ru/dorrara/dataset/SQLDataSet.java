package ru.dorrara.dataset;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.persistence.NamedNativeQuery;
import javax.persistence.Table;

import ru.dorrara.dataset.fx.F7FilterItem;
import ru.dorrara.db.entity.RegisterEnum;
import ru.dorrara.db.expr.NamedParameters;
import ru.dorrara.meta.EntityMetadataFactory;
import ru.dorrara.tc.TaskContext;
import ru.dorrara.utils.converter.TypeConverter;

/**
 * Набор записей из запроса к базе данных.
 * <p>
 * Запрос: заданный текст SQL, иначе @NamedNativeQuery класса записи (он оборачивается:
 * {@code SELECT * FROM (<запрос>) <псевдоним>}), иначе выборка столбцов из таблицы @Table. К нему добавляются
 * условие (where predicate), фильтр и сортировка. Переменные {@code :имя} берутся из параметров набора.
 * Столбцы результата переносятся в свойства записи по имени столбца.
 */
public class SQLDataSet<T> extends ArrayDataSet<T> implements ISQLDataSet<T> {

    private TaskContext taskContext;
    protected String sql;
    private String wherePredicat;
    private String filter;
    private String queryAlias;
    private String orderBy;
    private int pageSize;
    private DataQueryModeEnum dataQueryMode = DataQueryModeEnum.ALL_ROWS;
    private IRowMapper<T> rowMapper;
    final Map<String, Object> parameters = new HashMap<>();
    private IParameters positional;
    private final List<Object> positionalValues = new ArrayList<>();

    public SQLDataSet() {
    }

    public SQLDataSet(TaskContext taskContext, Class<T> rowClass) {
        super(rowClass);
        this.taskContext = taskContext;
    }

    public TaskContext getTaskContext() {
        return taskContext;
    }

    public void setTaskContext(TaskContext taskContext) {
        this.taskContext = taskContext;
    }

    /**
     * Условие отбора (заменяет прежнее)
     */
    public void setWherePredicat(String where) {
        wherePredicat = where;
    }

    /**
     * Добавить условие отбора через AND (and = true) или заменить им прежнее
     */
    public void setWherePredicat(String where, boolean and) {
        wherePredicat = and ? join(wherePredicat, where, "AND") : where;
    }

    /**
     * Фильтр к условию отбора
     * @param and    - при добавлении соединять через AND (иначе OR)
     * @param append - добавить к прежнему фильтру (иначе заменить)
     */
    public void setFilter(String filter, boolean and, boolean append) {
        if (filter == null || filter.isEmpty()) {
            if (!append)
                this.filter = null;
            return;
        }
        this.filter = append ? join(this.filter, filter, and ? "AND" : "OR") : filter;
    }

    /**
     * Фильтр из условий: выражение - как есть, условие по столбцу - сравнение с его значением (% и _ - шаблон),
     * без учёта регистра для UPPER_CASE; условие на замещающий столбец переносится на замещаемый
     */
    public void setFilter(List<? extends IFilterItem> filter, boolean and, boolean append) {
        StringBuilder sb = new StringBuilder();
        for (IFilterItem it : filter) {
            String cond;
            if (it.isExpression()) {
                cond = it.getValue();
                // параметры выражения - под новыми именами, не совпадающими с параметрами набора
                if (it instanceof ISQLExpression)
                    for (Map.Entry<String, Object> e : ((ISQLExpression) it).getParameters().entrySet()) {
                        String p = "E_" + parameters.size();
                        cond = cond.replaceAll(":" + e.getKey() + "\\b", ":" + p);
                        parameters.put(p, e.getValue());
                    }
            } else {
                IFilterItem f = it instanceof F7FilterItem && ((F7FilterItem) it).getProxyFor() != null
                        && ((F7FilterItem) it).getProxyFor().getValue() != null ? ((F7FilterItem) it).getProxyFor() : it;
                String p = "F_" + parameters.size();
                boolean upper = !(f instanceof F7FilterItem) || ((F7FilterItem) f).getCaseSensetiveMode() == RegisterEnum.UPPER_CASE;
                boolean like = f.getValue().contains("%") || f.getValue().contains("_");
                Class<?> type = f instanceof F7FilterItem ? ((F7FilterItem) f).getType() : String.class;
                if (type == null || type == String.class || like) {
                    String col = "CAST(" + f.getColumn() + " AS VARCHAR2(4000))";
                    cond = (upper ? "UPPER(" + col + ")" : col) + (like ? " LIKE " : " = ") + (upper ? "UPPER(:" + p + ")" : ":" + p);
                    parameters.put(p, f.getValue());
                } else {
                    cond = f.getColumn() + " = :" + p;
                    parameters.put(p, TypeConverter.convert(f.getValue(), type));
                }
            }
            sb.append(sb.length() > 0 ? " AND " : "").append('(').append(cond).append(')');
        }
        setFilter(sb.toString(), and, append);
    }

    /**
     * Фильтр-выражение вместе с его параметрами
     */
    public void setFilter(ISQLExpression filter, boolean and, boolean append) {
        if (filter != null)
            parameters.putAll(filter.getParameters());
        setFilter(filter == null ? null : filter.getSQL(), and, append);
    }

    private static String join(String a, String b, String op) {
        if (a == null || a.isEmpty())
            return b;
        if (b == null || b.isEmpty())
            return a;
        return "(" + a + ") " + op + " (" + b + ")";
    }

    /**
     * Условие отбора вместе с фильтром
     */
    public String getCompletedWherePredicat() {
        return join(wherePredicat, filter, "AND");
    }

    public String getQueryAlias() {
        return queryAlias;
    }

    public void setQueryAlias(String queryAlias) {
        this.queryAlias = queryAlias;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    /**
     * Сколько записей читать (0 - все)
     */
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setDataQueryModeEnum(DataQueryModeEnum mode) {
        dataQueryMode = mode;
    }

    public void setRowMapper(IRowMapper<T> rowMapper) {
        this.rowMapper = rowMapper;
    }

    public void setParameter(String name, Object value) {
        parameters.put(name, value);
    }

    public Object getParameter(String name) {
        return parameters.get(name);
    }

    /**
     * Параметры набора по имени
     */
    public Map<String, Object> getParameters() {
        return parameters;
    }

    /**
     * Значения для переменных {@code ?} запроса, по порядку
     */
    public void setParameters(IParameters positional) {
        this.positional = positional;
    }

    public T getFirstRow() {
        return getRow(0);
    }

    public T getLastRow() {
        return getRow(rows.size() - 1);
    }

    /**
     * Фильтр (как setFilter) для цепочки вызовов
     */
    public SQLDataSet<T> filter(String filter, boolean and, boolean append) {
        setFilter(filter, and, append);
        return this;
    }

    /**
     * Значение переменной {@code ?} запроса по номеру (с 0)
     */
    public SQLDataSet<T> set(int index, Object value) {
        while (positionalValues.size() <= index)
            positionalValues.add(null);
        positionalValues.set(index, value);
        positional = positionalValues::get;
        return this;
    }

    /**
     * Выполнить запрос (все записи) для цепочки вызовов
     */
    public SQLDataSet<T> execute() throws DataSetException {
        return execute(true);
    }

    public SQLDataSet<T> execute(boolean fetchAll) throws DataSetException {
        executeQuery(fetchAll);
        return this;
    }

    /**
     * Текст запроса со всеми условиями
     */
    public String getSQL() {
        String where = getCompletedWherePredicat();
        StringBuilder q = new StringBuilder();
        NamedNativeQuery nq = getRowClass().getAnnotation(NamedNativeQuery.class);
        if (sql == null && nq == null) {
            q.append(getTableSelect(getRowClass()));
            if (queryAlias != null)
                q.append(' ').append(queryAlias);
        } else {
            q.append("SELECT * FROM (").append(sql != null ? sql : nq.query()).append(") ")
                    .append(queryAlias != null ? queryAlias : "Q");
        }
        if (where != null && !where.isEmpty())
            q.append(" WHERE ").append(where);
        if (orderBy != null && !orderBy.isEmpty())
            q.append(" ORDER BY ").append(orderBy);
        return q.toString();
    }

    /**
     * Выборка столбцов сущности из её таблицы (@Table, иначе имя класса)
     */
    public static String getTableSelect(Class<?> cl) {
        Table t = cl.getAnnotation(Table.class);
        return "SELECT " + EntityMetadataFactory.getEntityMetaData(cl).getColumnsMap().values().stream()
                .map(p -> p.getColumnInfo().getName()).collect(Collectors.joining(", "))
                + " FROM " + (t != null ? t.name() : cl.getSimpleName());
    }

    @Override
    public void executeQuery() throws DataSetException {
        executeQuery(false);
    }

    /**
     * Выполнить запрос
     * @param fetchAll - читать все записи, не глядя на размер страницы
     */
    public void executeQuery(boolean fetchAll) throws DataSetException {
        fireDataSet(DataSetEvent.DataSetEventType.EXECUTE, false);
        int max = dataQueryMode == DataQueryModeEnum.SINGLE_ROW ? 1 : fetchAll ? 0 : pageSize;
        String text = getSQL();
        List<String> binds = new ArrayList<>();
        List<T> list = new ArrayList<>();
        try (PreparedStatement ps = taskContext.getConnection().prepareStatement(NamedParameters.parse(text, binds))) {
            for (int i = 0, k = 0; i < binds.size(); i++)
                NamedParameters.set(ps, i + 1, binds.get(i) != null ? getParameter(binds.get(i)) : positional.getParameter(k++));
            try (ResultSet rs = ps.executeQuery()) {
                IRowMapper<T> mapper = rowMapper != null ? rowMapper : EntityMetadataFactory.<T>getEntityMetaData(getRowClass()).getRowMapper();
                while ((max == 0 || list.size() < max) && rs.next())
                    list.add(mapper.mapRow(rs, list.size()));
            }
        } catch (SQLException | RuntimeException ex) {
            throw new DataSetException(ex.getMessage() + "\n" + text, ex);
        }
        setRows(list);
        fireDataSet(DataSetEvent.DataSetEventType.EXECUTE, true);
    }
}
