/*
 * Builds a master-detail link. The builder collects a source set, a destination SQL set and one
 * value function per column; build then adds to the destination one WHERE predicate per column
 * with a named parameter LINK_<COLUMN> and registers a navigation listener on the source. On each
 * navigation the inner Link, if auto-requery is on, sets those parameters from the new current
 * row, null when there is none, and re-executes the destination query. build casts the destination
 * to SQLDataSet, so other implementations fail there with a ClassCastException.
 */
package ru.dorrara.dataset;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * Связь наборов данных "главный - подчинённый": при смене текущей записи главного набора подчинённый
 * перечитывается с условием "столбец = значение из текущей записи" по каждому столбцу связи
 */
public class DataLinkBuilder<T> {

    private IDataSet<T> source;
    private ISQLDataSet<?> destination;
    private boolean autoRequery = true;
    /**
     * LinkedHashMap keeps columns in joinColumn order; joining the same column twice keeps only
     * the last function.
     */
    private final Map<String, Function<Object, Object>> columns = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public DataLinkBuilder<T> source(IDataSet<?> source) {
        this.source = (IDataSet<T>) source;
        return this;
    }

    public DataLinkBuilder<T> destination(ISQLDataSet<?> destination) {
        this.destination = destination;
        return this;
    }

    public DataLinkBuilder<T> autoRequery(boolean autoRequery) {
        this.autoRequery = autoRequery;
        return this;
    }

    /**
     * Столбец подчинённого набора и значение для него из записи главного
     */
    @SuppressWarnings("unchecked")
    public DataLinkBuilder<T> joinColumn(Function<?, ?> value, String column) {
        columns.put(column, (Function<Object, Object>) value);
        return this;
    }

    public IDataSetLink<T> build() {
        SQLDataSet<?> dest = (SQLDataSet<?>) destination;
        // For column dept_id the predicate is "dept_id = :LINK_DEPT_ID": the parameter name is
        // upper-cased, the column text is used as given.
        columns.keySet().forEach(c -> dest.setWherePredicat(c + " = :LINK_" + c.toUpperCase(), true));
        Link link = new Link();
        link.setAutoRequery(autoRequery);
        // The destination is not queried here; it is first read on the next navigation of the
        // source.
        source.addNavigationListener(e -> link.navigated(e.getNewRow()));
        return link;
    }

    /**
     * Связать detail с master: столбец detailColumn подчинённого равен key(текущая запись главного)
     */
    public static <M> IDataSetLink<M> linkDataSet(XXIDataSet<M> master, XXIDataSet<?> detail, Function<M, ?> key, String detailColumn) {
        return new DataLinkBuilder<M>().source(master).destination(detail).joinColumn(key, detailColumn).build();
    }

    private class Link implements IDataSetLink<T> {
        private boolean auto;

        void navigated(T row) {
            if (!auto)
                return;
            SQLDataSet<?> dest = (SQLDataSet<?>) destination;
            columns.forEach((c, f) -> dest.setParameter("LINK_" + c.toUpperCase(), row == null ? null : f.apply(row)));
            try {
                destination.executeQuery();
            } catch (DataSetException ex) {
                // Rethrown unchecked because the navigation listener declares no checked
                // exceptions, so the failure reaches the code that moved the source cursor.
                throw new IllegalStateException(ex.getMessage(), ex);
            }
        }

        @Override
        public IDataSet<T> getSource() {
            return source;
        }

        @Override
        public ISQLDataSet<?> getDestination() {
            return destination;
        }

        @Override
        public void setAutoRequery(boolean autoRequery) {
            auto = autoRequery;
        }
    }
}
