package ru.dorrara.bicomp.stringconverter;

import java.util.Objects;
import java.util.function.Function;

import ru.dorrara.dataset.DataSetException;
import ru.dorrara.dataset.SQLDataSet;
import ru.dorrara.meta.EntityMetadataFactory;

/**
 * Класс StringConverter используюищй по возвращаемой записи для ComboBox'ов и таблиц
 * <p> Идентификатор выборки всегда id0. Пример настройки:
 * <code>cbX.setConverter(new QueryStringConverter&lt;&gt;(ds, entity -> entity.getName()));</code>
 * </p>
 *
 * @param <S> класс объекта в выборке
 * @param <T> класс ключа
 */
public class QueryStringConverter<S, T> extends ReadOnlyStringConverter<T> {

    /**
     * This data set gets reconfigured: page size 1 and a filter on the key column equal to :id0.
     */
    private final SQLDataSet<S> ds;
    private final Function<S, String> func;

    public QueryStringConverter(SQLDataSet<S> ds, Function<S, String> func) {
        // The key column defaults to the first id property in the row class metadata; for a
        // composite key only its first column is used.
        this(ds, func, EntityMetadataFactory.getEntityMetaData(ds.getRowClass()).getIDList().get(0).getName());
    }

    /**
     * Внимание!
     * <br/> Выборка ds будет иметь фильтр по первичному ключу (если есть, для составного ключа - по первой колонке) вида
     * <code>"&lt;KEY&gt;=:id0"</code>.   Предназначен для работы с таблицей (классом DataSetCollection) или ComboBox.
     *
     * @param ds  выборка
     * @param func функция преобразования Entity-класса к String
     * @param key имя колонки ключа
     */
    public QueryStringConverter(SQLDataSet<S> ds, Function<S, String> func, String key) {
        super();
        this.ds = ds;
        this.func = func;
        initDataSet(key);
    }

    private void initDataSet(String id0) {
        ds.setPageSize(1);
        ds.setFilter(String.format("%s=:id0", id0), true, false);
    }

    @Override
    public String toString(T object) {
        // The query runs again only when the requested key differs from the last parameter, so
        // repeated rendering of one key costs a single query. DataSetException is rethrown
        // unchecked.
        if (!Objects.equals(ds.getParameter("id0"), object)) {
            ds.setParameter("id0", object);
            try {
                ds.executeQuery();
            } catch (DataSetException ex) {
                throw new RuntimeException(ex);
            }
        }

        S pojo = ds.getFirstRow();
        if (pojo != null) {
            return func.apply(pojo);
        }
        // If no row is found for the key, the result is "<key>-???".
        return String.format("%s-???", object);
    }

}
