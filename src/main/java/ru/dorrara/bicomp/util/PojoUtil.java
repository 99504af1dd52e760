package ru.dorrara.bicomp.util;

import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.persistence.NamedNativeQuery;
import javax.persistence.PrimaryKeyJoinColumn;
import javax.persistence.PrimaryKeyJoinColumns;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

import ru.dorrara.dataset.DataSetException;
import ru.dorrara.dataset.IDataSet;
import ru.dorrara.dataset.SQLDataSet;
import ru.dorrara.dataset.XXIDataSet;
import ru.dorrara.db.DBUniqueResult;
import ru.dorrara.db.DbNoDataFoundException;
import ru.dorrara.fx.form.IFXEntity;
import ru.dorrara.meta.EntityMetadataFactory;
import ru.dorrara.meta.IEntityMetaData;
import ru.dorrara.meta.IEntityProperty;
import ru.dorrara.tc.TaskContext;
import ru.dorrara.utils.S;

/**
 * Удобные методы для работы с POJO
 *
 */
public class PojoUtil {

    /**
     * Копировать значения свойств (null в src отменяет старые значения)
     * @param <T>  - класс
     * @param src  - источник
     * @param dest - получатель
     * @return Получатель (dest)
     */
    public static <T> T copyTo(T src, T dest) {
        Objects.requireNonNull(dest, "Destination is null");
        // Metadata comes from dest's class. A null src sets every non-transient property to null,
        // which is how clear works.
        getEntityMetaData(dest.getClass()).getPropertiesMap().forEach((s, p) -> {
            if (!p.isTransient()) {
                p.invokeSetter(dest, src == null ? null : p.invokeGetter(src));
            }
        });
        return dest;
    }

    /**
     * Скопировать значение свойств из POJO в IFXEntity
     *
     * @param <T>  - класс POJO
     * @param src  - POJO - источник
     * @param dest - IFXEntity - получатель
     */
    public static <T> void copyTo(T src, IFXEntity<T> dest) {
        Objects.requireNonNull(src, "Source is null");
        Objects.requireNonNull(dest, "Destination is null");
        // Every property of src, transient ones included, is passed to dest by property name.
        getEntityMetaData(src.getClass()).getPropertiesMap().forEach((pn, ep) -> dest.setValue(pn, ep.invokeGetter(src)));
    }

    /**
     * Скопировать значения изи одного объекта в другой
     *
     * @param src  - источник
     * @param dest - получатель
     * @param prop - список свойств для копирования - если null, то все свойства,
     *             одноименные свойствам src
     */
    public static void copyTo(Object src, Object dest, String... prop) {
        Objects.requireNonNull(src, "Source is null");
        Objects.requireNonNull(dest, "Destination is null");
        IEntityMetaData<Object> emdSource = getEntityMetaData(src.getClass());
        IEntityMetaData<Object> emdDest = getEntityMetaData(dest.getClass());
        // A call with only two arguments resolves to the generic overload. This branch runs only
        // when the array is explicitly null, and an empty array copies nothing.
        if (prop == null) {
            // Все одноименные
            for (String pn : emdSource.getPropertiesMap().keySet()) {
                IEntityProperty<Object, ?> pd = emdDest.getProperty(pn);
                // Properties that dest lacks or that are read-only are skipped silently.
                if (pd != null && !pd.isReadOnly()) {
                    pd.invokeSetter(dest, emdSource.getProperty(pn).invokeGetter(src));
                }
            }
        } else {
            for (String pn : prop) {
                IEntityProperty<Object, ?> ps = emdSource.getProperty(pn);
                // Names that src does not know are ignored.
                if (ps != null) {
                    IEntityProperty<Object, ?> pd = emdDest.getProperty(pn);
                    if (pd != null && !pd.isReadOnly()) {
                        pd.invokeSetter(dest, ps.invokeGetter(src));
                    }
                }
            }
        }
    }

    /**
     * По ключам исходные записи одинаковые
     *
     * @param <T> - класс
     * @param o   - Первая запись
     * @param o1  - Вторая запись
     * @return true - исходные записи одинаковые
     */
    public static <T> boolean equalsId(T o, T o1) {
        boolean ok = false;
        if (o != null && o1 != null) {
            // Metadata comes from o1's class. A class with no ID properties, or a null argument,
            // always yields false.
            for (IEntityProperty<T, ?> p : getEntityMetaData(o1.getClass()).getIDList()) {
                // The loop stops at the first key that differs.
                if (!(ok = Objects.equals(p.invokeGetter(o), p.invokeGetter(o1)))) {
                    break;
                }
            }
        }
        return ok;
    }

    /**
     * Пустой реквизитный объект
     *
     * @param pojo - pojo
     * @param <T>  - Тип записи
     * @return true - Пустой реквизитный объект
     */
    public static <T> boolean isEmpty(T pojo) {
        Objects.requireNonNull(pojo, "Pojo is null");
        IEntityMetaData<T> entityMetaData = getEntityMetaData(pojo.getClass());
        // Only null and "" count as empty. Values such as 0 or false make the object non-empty,
        // and transient properties are checked too.
        return entityMetaData.getPropertiesMap().values().stream().allMatch(p -> {
            Object val = p.invokeGetter(pojo);
            if (val == null) {
                return true;
            }
            if (val instanceof String) {
                return ((String) val).isEmpty();
            }
            return false;
        });
    }

    /**
     * Обнулит все свойства обхекта
     *
     * @param pojo - pojo
     * @param <T>  - Тип записи
     * @return Объект
     */
    public static <T> T clear(T pojo) {
        Objects.requireNonNull(pojo, "Object is null");
        return copyTo(null, pojo);
    }

    /**
     * Значения полей {Название_поля}={Значние_поля} - список
     *
     * @param pojo - pojo
     * @param <T>  - Тип записи
     * @return Список значений полей
     */
    public static <T> String toString(T pojo) {
        StringBuilder sb = new StringBuilder();
        if (pojo == null) {
            sb.append("Pojo is null");
        } else {
            sb.append(pojo.toString());
            IEntityMetaData<T> entityMetaData = getEntityMetaData(pojo.getClass());
            entityMetaData.getPropertiesMap().forEach((s, p) -> {
                // Each property goes on its own line, for example "name"=abc.
                sb.append("\n\"").append(s).append("\"=").append(p.invokeGetter(pojo));
            });
        }
        return sb.toString();
    }

    /**
     * Создание копии записи без ключевых полей
     *
     * @param pojo - pojo
     * @param <T>  - Тид записи
     * @return Экзкепляр записи
     */
    public static <T> T createBy(T pojo) {
        Objects.requireNonNull(pojo, "Object is null");
        Class<T> cl = (Class<T>)pojo.getClass(); 
        T p = PojoUtil.newInstance(cl);
        for(IEntityProperty<T, ?> ep : EntityMetadataFactory.getEntityMetaData(cl ).getPropertiesMap().values()){
            // Key and transient properties keep the defaults of the freshly created instance.
            if ( !ep.isTransient() && !ep.isId()) {
                ep.invokeSetter( p, ep.invokeGetter( pojo));
            }
        }
        return p;
    }
    
    /**
     * Текст запроса из аннотации NamedNativeQuery
     *
     * @param cl - Класс pojo
     * @return Текст запроса
     * @throws IllegalArgumentException - нет аннотации NamedNativeQuery
     */
    public static String getNamedNativeQuery(Class<?> cl) {
        // A null class also gives IllegalArgumentException rather than NullPointerException.
        if (cl != null && cl.isAnnotationPresent(NamedNativeQuery.class)) {
            return cl.getAnnotation(NamedNativeQuery.class).query();
        } else {
            throw new IllegalArgumentException(String.format("No NamedNativeQuery annotation in %s", cl));
        }
    }

    /**
     * Список колонок-идентификаторов
     *
     * @param cl - Класс pojo
     * @return - *null* или список колонок
     * @throws NullPointerException     - cl == null
     * @throws RuntimeException         - нарушение целостности данных - не задано name
     */
    public static PrimaryKeyJoinColumn[] getPrimaryKeyJoinColumns(Class<?> cl) {
        Objects.requireNonNull(cl, "Pojo class must not be null");
        // одна колонка-идентификатор
        if (cl.isAnnotationPresent(PrimaryKeyJoinColumn.class)) {
            PrimaryKeyJoinColumn jc = cl.getAnnotation(PrimaryKeyJoinColumn.class);
            if (jc.name().isEmpty()) {
                throw new RuntimeException(String.format("Class %s, @PrimaryKeyJoinColumn.name is empty", cl));
            }
            return new PrimaryKeyJoinColumn[]{jc};

        } else if (cl.isAnnotationPresent(PrimaryKeyJoinColumns.class)) {
            PrimaryKeyJoinColumns jcs = cl.getAnnotation(PrimaryKeyJoinColumns.class);
            for (int i = 0; i < jcs.value().length; i++) {
                if (jcs.value()[i].name().isEmpty()) {
                    throw new RuntimeException(String.format("Class %s, @PrimaryKeyJoinColumns{PrimaryKeyJoinColumn[%d].name} is empty",
                            cl, i));
                }
            }
            return jcs.value();

        } else {
            // Null means neither annotation is present. Callers such as getOrderById then fall
            // back to other sources.
            return null;
        }
    }

    /**
     * Формировать строку сортировки по ключам Pojo.
     * <li>если задана PrimaryKeyJoinColumn/PrimaryKeyJoinColumns, то в порядке этой сортировки (See: getPrimaryKeyJoinColumns)
     * <li>если задана в аннотации Table сортировка через UniqueConstraint, то первая составляющая UniqueConstraint
     * <li>иначе - по сортировке всех id-полей
     */
    public static String getOrderById(Class<?> cl) {
        Objects.requireNonNull(cl, "Pojo class must not be null");
        PrimaryKeyJoinColumn[] primaryKeyJoinColumns = getPrimaryKeyJoinColumns(cl);
        if (primaryKeyJoinColumns!=null) {
            // Names are joined in annotation order, for example "A" and "B" give "A,B".
            return Stream.of(primaryKeyJoinColumns).map(pk->pk.name()).collect(Collectors.joining(","));
        } else if (cl.isAnnotationPresent(Table.class)) {
            Table tab = cl.getAnnotation(Table.class);
            UniqueConstraint[] uc = tab.uniqueConstraints();
            // Only the first UniqueConstraint is used. A Table annotation without one falls
            // through to the ID properties.
            if (uc!=null && uc.length > 0) {
                return Stream.of(uc[0].columnNames()).collect(Collectors.joining(","));
            }
        }
        return EntityMetadataFactory.getEntityMetaData(cl).getIDList().stream().map(p -> p.getOrderBy()).collect(Collectors.joining(","));
    }

    /**
     * Чтение записи с блокировкой строки - @DBUniqueResult
     *
     * @param cl    - Pojo
     * @param tc    - Информация о заании
     * @param param - пар-ры (@ParametersByIndex)
     * @param <T>   - Pojo
     * @return Pojo из БД сзаблокированной строкой
     * @throws DbNoDataFoundException
     * @throws DbResourceBusyException - строка заблокирована
     */
    public static <T> T selectForUpdate(Class<T> cl, TaskContext tc, Object... param)
            throws DbNoDataFoundException, DbResourceBusyException {
        try {
            return new DBUniqueResult<>(cl, cl, null).execute(tc, true, param);
        } catch (Exception ex) {
            // A busy row is rethrown as DbResourceBusyException, and every other exception is
            // rethrown unchanged.
            if (DbResourceBusyException.isMySelf(ex)) {
                throw new DbResourceBusyException(ex);
            } else {
                throw ex;
            }
        }
    }

    /**
     * Получение описания ентитии
     *
     * @param cl  - Pojo
     * @param <T> - Pojo
     * @return Свойства сущности
     * @throws NullPointerException - cl == null
     * @see EntityMetadataFactory#getEntityMetaData(java.lang.Class)
     */
    public static <T> IEntityMetaData<T> getEntityMetaData(Class<?> cl) {
        Objects.requireNonNull(cl, "Class is null");
        return EntityMetadataFactory.getEntityMetaData(cl);
    }

    /**
     * Создание объекта с обёрткой в RuntimeException
     *
     * @param cl  - Клас объекта
     * @param <T> - тип объекта
     * @throws NullPointerException - cl == null
     * @see Class#newInstance()
     */
    public static <T> T newInstance(Class<? extends T> cl) {
        Objects.requireNonNull(cl, "Class is null");
        try {
            // Needs an accessible no-argument constructor. Only the two reflective checked
            // exceptions are wrapped.
            return cl.newInstance();
        } catch (InstantiationException | IllegalAccessException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Извлечь текущую запись из SQLDataSet.
     *
     * @param ds  - SQLDataSet
     * @param <T> - PojoClass
     * @return - Текущая запись SQLDataSet
     * @throws DataSetException - Проблемы с исходным SQLDataSet
     */
    public static <T> T getCurrentRecordFromQuery(SQLDataSet<T> ds) throws DataSetException {
        Objects.requireNonNull(ds, "DataSet is null");
        // The row is used only for its key values. The returned record is read again from the
        // database.
        T currentRecord = Objects.requireNonNull(ds.getCurrentRow(), "Current row is null");
        XXIDataSet<T> resultDs = new XXIDataSet<T>(ds.getTaskContext(), ds.getRowClass());
        resultDs.setWherePredicat(ds.getCompletedWherePredicat());
        resultDs.setTaskContext(ds.getTaskContext());
        resultDs.setQueryAlias(ds.getQueryAlias());
        // The new query copies the completed predicate, alias and marker of the source so it
        // selects the same row set.
        resultDs.setDataQueryModeEnum(IDataSet.DataQueryModeEnum.SINGLE_ROW);
        // Если DataSet был привязан к маркеру, то его и зададим
        if (ds instanceof XXIDataSet) {
            resultDs.setMarkerID(((XXIDataSet<?>) ds).getMarkerID());
        }
        // Обозначить условия на ID
        IEntityMetaData<T> emd = EntityMetadataFactory.getEntityMetaData(currentRecord.getClass());
        for (IEntityProperty<T, ?> prop : emd.getIDList()) {
            if (S.isNullOrEmpty(resultDs.getQueryAlias())) {
                // Worked example: alias "t", column "ID" and property "id" give "t.ID = :id".
                resultDs.setWherePredicat(String.format("%s = :%s", prop.getColumnInfo().getName(), prop.getName()), true);
            } else {
                resultDs.setWherePredicat(String.format("%s.%s = :%s", resultDs.getQueryAlias(), prop.getColumnInfo().getName(), prop.getName()), true);
            }
            // Сразу же назначим параметры
            resultDs.setParameter(prop.getName(), prop.invokeGetter(currentRecord));
        }
        // Выполняем запрос
        resultDs.executeQuery();
        return resultDs.getFirstRow();
    }

    /**
     * Заполнение патры из map (НЕ заполняет паттерны внутренних типов)
     *
     * @param cl  - Паттерн
     * @param map - Меп (ключи должны соответствовать именам колонок)
     * @param <T> - Паттерн
     * @return Экземпляр паттерна
     */
    public static <T> T load(Class<T> cl, Map<String, Object> map) {
        Objects.requireNonNull(map, "map is null");
        T obj = newInstance(cl);
        EntityMetadataFactory.getEntityMetaData(cl).getColumnsMap().forEach((nm, prp) -> {
            // Keys are column names, not property names. A column missing from the map keeps its
            // default, and a key holding null sets null.
            if (map.containsKey(nm)) {
                prp.invokeSetter(obj, map.get(nm));
            }
        });
        return obj;
    }
}
