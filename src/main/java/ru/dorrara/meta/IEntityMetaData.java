package ru.dorrara.meta;

import java.util.List;
import java.util.Map;

import ru.dorrara.dataset.IRowMapper;
import ru.dorrara.tc.TaskContext;

/**
 * Описание сущности (pojo): её свойства и столбцы
 */
public interface IEntityMetaData<T> {

    Class<T> getEntityClass();

    /**
     * Имя сущности (@Entity), иначе имя класса
     */
    String getName();

    /**
     * Свойства по имени, в порядке объявления
     */
    @SuppressWarnings("rawtypes")
    Map<String, IEntityProperty> getPropertiesMap();

    /**
     * Свойства с @Column по имени столбца (в верхнем регистре)
     */
    Map<String, IEntityProperty<T, ?>> getColumnsMap();

    /**
     * Ключевые свойства (@Id)
     */
    @SuppressWarnings("rawtypes")
    List<IEntityProperty> getIDList();

    /**
     * Свойство по имени (null, если нет)
     */
    IEntityProperty<T, ?> getProperty(String name);

    /**
     * Запись и удаление сущностей этого класса в его таблице (@Table)
     */
    <K> IEntityDao<T, K> getEntityDao(TaskContext tc);

    /**
     * Построение записи из строки результата: столбцы в одноимённые свойства
     */
    IRowMapper<T> getRowMapper();
}
