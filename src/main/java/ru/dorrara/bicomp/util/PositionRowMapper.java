package ru.dorrara.bicomp.util;

import java.sql.ResultSet;
import java.sql.SQLException;

import ru.dorrara.dataset.IRowMapper;
import ru.dorrara.meta.IEntityMetaData;
import ru.dorrara.meta.IEntityProperty;

/**
 *  Создание объектов: значения колонок результата запроса по порядку присваиваются свойствам
 * @param <T> - Класс объекта
 */
public class PositionRowMapper<T> implements IRowMapper<T> {

    // Класс
    private final Class<T> cl;
    // Метаданные
    private final IEntityMetaData<T> emd;
    // Список свйств (соответствие атрибутам в результатах запроса 1 -> 1)
    private final String[] cols;

    /**
     * PositionRowMapper
     * @param cl - Класс объектов
     * @param cols - Имена свойств (из @PojoProperty)
     */
    @SuppressWarnings("empty-statement")
    public PositionRowMapper(Class<T> cl, String... cols) {
        emd = PojoUtil.getEntityMetaData( cl);
        this.cl = cl;
        this.cols = cols;
    }

    @Override
    public T mapRow(ResultSet rs, int rowNum) throws SQLException {
        T p = PojoUtil.newInstance(cl);
        for (int i = 0; i < cols.length; i++) {
            // A null name skips that result column. Names without a matching property are skipped
            // too.
            if (cols[i] != null) {
                IEntityProperty<T, ?> prop = emd.getProperty(cols[i] );
                if (prop!=null){
                    prop.invokeSetter(p, rs.getObject(i+1) );
                }
            }
        }
        return p;
    }
}
