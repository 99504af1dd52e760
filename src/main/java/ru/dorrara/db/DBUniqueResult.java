package ru.dorrara.db;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.persistence.NamedNativeQueries;
import javax.persistence.NamedNativeQuery;

import ru.dorrara.dataset.SQLDataSet;
import ru.dorrara.db.expr.NamedParameters;
import ru.dorrara.meta.EntityMetadataFactory;
import ru.dorrara.tc.TaskContext;

/**
 * Чтение одной записи.
 * <p>
 * Запрос: именованный (@NamedNativeQuery класса сущности с этим именем), а без имени - запрос класса сущности
 * или выборка из его таблицы по ключевым столбцам. Параметры подставляются в переменные запроса по порядку.
 */
public class DBUniqueResult<T> {

    private final Class<T> resultClass;
    private final Class<?> entityClass;
    private final String queryName;

    /**
     * Наследник - сам класс результата и сущности; запрос - его @NamedNativeQuery
     */
    @SuppressWarnings("unchecked")
    protected DBUniqueResult() {
        this.resultClass = (Class<T>) getClass();
        this.entityClass = getClass();
        this.queryName = null;
    }

    public DBUniqueResult(Class<T> resultClass, Class<?> entityClass, String queryName) {
        this.resultClass = resultClass;
        this.entityClass = entityClass;
        this.queryName = queryName;
    }

    /**
     * Первая запись запроса (null, если записей нет); forUpdate - с блокировкой строки без ожидания.
     * Ошибка базы данных выбрасывается как RuntimeException с SQLException в причине.
     */
    public T execute(TaskContext tc, boolean forUpdate, Object... params) {
        String sql = getQuery();
        if (sql == null)
            sql = SQLDataSet.getTableSelect(entityClass) + " WHERE " + EntityMetadataFactory.getEntityMetaData(entityClass)
                    .getIDList().stream().map(p -> p.getColumnInfo().getName() + " = ?").collect(Collectors.joining(" AND "));
        if (forUpdate)
            sql += " FOR UPDATE NOWAIT";
        List<String> binds = new ArrayList<>();
        try (PreparedStatement ps = tc.getConnection().prepareStatement(NamedParameters.parse(sql, binds))) {
            for (int i = 0; i < binds.size(); i++)
                NamedParameters.set(ps, i + 1, i < params.length ? params[i] : null);
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() ? EntityMetadataFactory.<T>getEntityMetaData(resultClass).getRowMapper().mapRow(rs, 0) : null;
            }
        } catch (SQLException ex) {
            throw new RuntimeException(ex.getMessage(), ex);
        }
    }

    private String getQuery() {
        if (queryName == null) {
            NamedNativeQuery q = entityClass.getAnnotation(NamedNativeQuery.class);
            return q != null ? q.query() : null;
        }
        NamedNativeQueries qs = entityClass.getAnnotation(NamedNativeQueries.class);
        if (qs != null)
            for (NamedNativeQuery q : qs.value())
                if (q.name().equals(queryName))
                    return q.query();
        throw new IllegalArgumentException("Query " + queryName + " not found in " + entityClass.getName());
    }
}
