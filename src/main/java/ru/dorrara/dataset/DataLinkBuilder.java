package ru.dorrara.dataset;

import java.util.function.Function;

/**
 * Связь наборов данных "главный - подчинённый": при смене текущей записи главного набора подчинённый
 * перечитывается с условием по её значению
 */
public class DataLinkBuilder<T> {

    /**
     * Связать detail с master: столбец detailColumn подчинённого равен key(текущая запись главного)
     */
    @SuppressWarnings("unchecked")
    public static <M> void linkDataSet(XXIDataSet<M> master, XXIDataSet<?> detail, Function<M, ?> key, String detailColumn) {
        String param = "LINK_" + detailColumn.toUpperCase();
        detail.setWherePredicat(detailColumn + " = :" + param, true);
        master.addNavigationListener(e -> {
            M row = (M) e.getNewRow();
            detail.setParameter(param, row == null ? null : key.apply(row));
            try {
                detail.executeQuery();
            } catch (DataSetException ex) {
                throw new IllegalStateException(ex.getMessage(), ex);
            }
        });
    }
}
