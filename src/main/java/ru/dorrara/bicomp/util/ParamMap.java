package ru.dorrara.bicomp.util;

import java.net.URL;
import java.util.HashMap;
import java.util.List;

import ru.dorrara.db.expr.SQLExpressionException;
import ru.dorrara.db.expr.SQLExpressionFactory;
import ru.dorrara.tc.TaskContext;

/**
 * Параметры SQL-выражения: входные значения и результаты по имени
 */
public class ParamMap extends HashMap<String, Object> {

    /**
     * Файл SQL-выражений класса: {@code <пакет>/plsql/<Класс>.xml}
     */
    public static URL getPlsqlUrl(Class<?> cl) {
        return SQLExpressionFactory.getDefaultSQLExpressionUrl(cl);
    }

    /**
     * Выполнить выражение name из файла SQL-выражений класса cl
     */
    public ParamMap exec(TaskContext tc, Class<?> cl, String name) throws SQLExpressionException {
        return exec(tc, getPlsqlUrl(cl), name);
    }

    /**
     * Выполнить выражение name из файла url
     */
    public ParamMap exec(TaskContext tc, URL url, String name) throws SQLExpressionException {
        SQLExpressionFactory.INSTANCE().execute(url, name, tc.getConnection(), this);
        return this;
    }

    /**
     * Список значений выходного параметра
     */
    @SuppressWarnings("unchecked")
    public <T> List<T> getList(String name) {
        return (List<T>) get(name);
    }
}
