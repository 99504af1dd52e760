package ru.dorrara.meta;

import java.lang.annotation.Annotation;

import ru.dorrara.db.entity.RegisterEnum;

/**
 * Свойство сущности: чтение и запись значения, описание столбца
 */
public interface IEntityProperty<T, V> {

    String getName();

    Class<V> getType();

    /**
     * Столбец (имя из @Column, иначе имя свойства)
     */
    ColumnInfo getColumnInfo();

    /**
     * Выражение сортировки по свойству
     */
    String getOrderBy();

    boolean isId();

    boolean isTransient();

    /**
     * Нет метода записи
     */
    boolean isReadOnly();

    /**
     * Свойство, которое это свойство замещает в поиске (@ProxyFor), или null
     */
    IEntityProperty<T, ?> getProxyFor();

    <A extends Annotation> A getAnnotation(Class<A> cl);

    /**
     * Регистр поиска по столбцу свойства
     */
    default RegisterEnum getCaseSensitiveSearchMode() {
        return RegisterEnum.UPPER_CASE;
    }

    V invokeGetter(Object pojo);

    /**
     * Записать значение, приведя его к типу свойства
     */
    void invokeSetter(Object pojo, Object value);
}
