/*
 * Holds a fixed SQL text with its own map of named parameter values. When SQLDataSet.setFilter
 * takes such an expression, it copies these values into the set's parameters and ANDs or ORs the
 * text into the filter.
 */
package ru.dorrara.dataset;

import java.util.HashMap;
import java.util.Map;

/**
 * Выражение SQL с параметрами
 */
public class SQLExpression implements ISQLExpression {

    private final String sql;
    private final Map<String, Object> parameters = new HashMap<>();

    public SQLExpression(String sql) {
        this.sql = sql;
    }

    @Override
    public String getSQL() {
        return sql;
    }

    @Override
    public Map<String, Object> getParameters() {
        return parameters;
    }

    public void setParameter(String name, Object value) {
        parameters.put(name, value);
    }
}
