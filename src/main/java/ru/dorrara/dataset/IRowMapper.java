package ru.dorrara.dataset;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Построение записи из текущей строки результата
 */
public interface IRowMapper<T> {

    T mapRow(ResultSet rs, int rowNum) throws SQLException;
}
