/*
 * A base for value lists over an entity class, where the value is one column of a chosen record.
 * Records come from a fresh data set restricted by the fixed where predicate. The default check
 * looks up a typed value in the database and can adopt the found record's column as the LOV value.
 */
package ru.dorrara.fx.form.lov;

import java.util.function.BiPredicate;

import ru.dorrara.dataset.DataSetException;
import ru.dorrara.dataset.SQLDataSet;
import ru.dorrara.dataset.XXIDataSet;
import ru.dorrara.fx.app.BaseApp;
import ru.dorrara.meta.EntityMetadataFactory;
import ru.dorrara.meta.IEntityProperty;
import ru.dorrara.tc.TaskContext;
import ru.dorrara.utils.converter.TypeConverter;

/**
 * LOV по сущности: значение - столбец valueColumnName (по умолчанию - ключ) выбранной записи
 *
 * @param <T> - класс записи
 * @param <K> - тип значения
 */
public abstract class AbstractEntityLovBase<T, K> extends AbstractLovBase<K> {

    private final Class<T> entityClass;
    private final String valueColumnName;
    private TaskContext taskContext;
    private String choiceOrderBy;
    private String choiceFilter;
    private String wherePredicat;
    private boolean skipFilterString;

    @SuppressWarnings("unchecked")
    public AbstractEntityLovBase(Class<?> entityClass) {
        // The value column defaults to the name of the first identifier property in the entity
        // metadata.
        this(entityClass, ((IEntityProperty<T, ?>) EntityMetadataFactory.getEntityMetaData(entityClass).getIDList().get(0)).getName());
    }

    @SuppressWarnings("unchecked")
    public AbstractEntityLovBase(Class<?> entityClass, String valueColumnName) {
        this.entityClass = (Class<T>) entityClass;
        this.valueColumnName = valueColumnName;
    }

    @Override
    public TaskContext getTaskContext() {
        // Falls back to the application's common task context when none was set.
        return taskContext != null ? taskContext : BaseApp.APP().getCommonTaskContext();
    }

    public void setTaskContext(TaskContext taskContext) {
        this.taskContext = taskContext;
    }

    public String getValueColumnName() {
        return valueColumnName;
    }

    /**
     * Выбранная запись; значение LOV - её столбец значения
     */
    public void setEntityValue(T entity) {
        // A null record clears the value; otherwise the value is read through the value column's
        // getter.
        setValue(entity == null ? null : EntityMetadataFactory.getEntityMetaData(entityClass).getProperty(valueColumnName).invokeGetter(entity));
    }

    public String getChoiceOrderBy() {
        return choiceOrderBy;
    }

    public void setChoiceOrderBy(String choiceOrderBy) {
        this.choiceOrderBy = choiceOrderBy;
    }

    /**
     * Дополнительное условие отбора записей для выбора
     */
    public String getChoiceFilter() {
        return choiceFilter;
    }

    /**
     * Stored as choiceFilter and read back by getChoiceFilter.
     */
    public void setFilter(String filter) {
        choiceFilter = filter;
    }

    /**
     * Постоянное условие отбора записей LOV
     */
    public void setWherePredicat(String wherePredicat) {
        this.wherePredicat = wherePredicat;
    }

    /**
     * Не переносить введённый текст в поиск списка
     */
    public boolean isSkipFilterString() {
        return skipFilterString;
    }

    /**
     * Набор записей LOV (с постоянным условием отбора)
     */
    public SQLDataSet<T> createDataSet() {
        // Each call builds a new data set; the choice filter and order are not applied here, only
        // the where predicate.
        XXIDataSet<T> ds = new XXIDataSet<>(getTaskContext(), entityClass);
        ds.setWherePredicat(wherePredicat);
        return ds;
    }

    /**
     * Значение проверяется по базе данных: есть ли запись с таким значением
     */
    @Override
    protected BiPredicate<K, Boolean> createDefaultCheck() {
        return (v, accept) -> {
            Object key;
            try {
                // The value is first converted to the column's property type, for example the text
                // 42 to a numeric key, so the query parameter has the column's type.
                key = TypeConverter.convert(v, EntityMetadataFactory.getEntityMetaData(entityClass).getProperty(valueColumnName).getType());
            } catch (RuntimeException ex) {
                return false; // текст, который не может быть значением столбца, - не значение
            }
            SQLDataSet<T> ds = createDataSet();
            // The value goes in as a named parameter rather than being joined into the filter
            // text.
            ds.setFilter(valueColumnName + " = :LOV_VALUE", true, true);
            ds.setParameter("LOV_VALUE", key);
            try {
                ds.executeQuery();
            } catch (DataSetException ex) {
                // A database failure is not treated as a missing value; it surfaces as an
                // unchecked exception.
                throw new IllegalStateException(ex.getMessage(), ex);
            }
            // Only when accept is true does a found record replace the LOV value, so a check with
            // false only tests whether the record exists.
            if (ds.getFirstRow() != null && Boolean.TRUE.equals(accept))
                setEntityValue(ds.getFirstRow());
            return ds.getFirstRow() != null;
        };
    }
}
