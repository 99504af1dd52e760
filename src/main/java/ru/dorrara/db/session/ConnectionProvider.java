package ru.dorrara.db.session;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Поставщик подключений к базе данных по настройкам окружения сеанса
 */
public class ConnectionProvider {

    private final SessionEnvironment env;

    ConnectionProvider(SessionEnvironment env) {
        this.env = env;
    }

    /**
     * Новое подключение (без автоматической фиксации)
     */
    public Connection getConnection() throws SQLException {
        String url = env.getSetting("db.url");
        if (url == null)
            throw new SQLException("Не задан параметр подключения db.url");
        Connection cn = DriverManager.getConnection(url, env.getSetting("db.user"), env.getSetting("db.password"));
        cn.setAutoCommit(false);
        return cn;
    }
}
