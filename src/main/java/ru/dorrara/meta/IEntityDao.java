package ru.dorrara.meta;

import java.sql.SQLException;

/**
 * Запись и удаление сущности в её таблице
 */
public interface IEntityDao<T, K> {

    void insert(T entity) throws SQLException;

    void delete(T entity) throws SQLException;
}
