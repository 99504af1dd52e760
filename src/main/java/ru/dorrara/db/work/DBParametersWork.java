package ru.dorrara.db.work;

import java.net.URL;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import ru.dorrara.db.expr.SQLExpressionException;
import ru.dorrara.db.expr.SQLExpressionFactory;

/**
 * Подготовленное SQL-выражение для многократного выполнения: параметры задаются по одному, результаты
 * остаются в нём до следующего выполнения
 */
public class DBParametersWork {

    private final URL url;
    private final String name;
    private final Map<String, Object> parameters = new HashMap<>();
    private final Map<String, Object> in = new HashMap<>();

    public DBParametersWork(URL url, String name) {
        this.url = url;
        this.name = name;
    }

    public void setParameter(String name, Object value) {
        in.put(name, value);
        parameters.put(name, value);
    }

    public void execute(Connection cn) throws SQLException {
        try {
            SQLExpressionFactory.INSTANCE().execute(url, name, cn, parameters);
        } catch (SQLExpressionException ex) {
            throw new SQLException(ex.getMessage(), ex);
        }
    }

    /**
     * Значения параметров после выполнения
     * @param withIn - вместе с входными
     */
    public void getParametersMap(Map<String, Object> map, boolean withIn) {
        parameters.forEach((k, v) -> {
            if (withIn || !in.containsKey(k))
                map.put(k, v);
        });
    }
}
