package ru.dorrara.db.session;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import ru.dorrara.utils.ConnectionStringFormatEnum;

/**
 * Поставщик подключений к базе данных по настройкам окружения сеанса
 */
public class ConnectionProvider {

    private final SessionEnvironment env;

    ConnectionProvider(SessionEnvironment env) {
        this.env = env;
    }

    /**
     * Строка подключения для внешних программ: SQL_PLUS - пользователь/пароль@база, SQL_DB_ALIS - база
     * (часть db.url после '@', а без неё - после последнего ':')
     */
    public String getConnectionString(ConnectionStringFormatEnum format) {
        String url = env.getSetting("db.url");
        String db = url == null ? "" : url.contains("@") ? url.substring(url.lastIndexOf('@') + 1) : url.substring(url.lastIndexOf(':') + 1);
        return format == ConnectionStringFormatEnum.SQL_DB_ALIS ? db
                : env.getSetting("db.user") + "/" + env.getSetting("db.password") + "@" + db;
    }

    /**
     * Новое подключение (без автоматической фиксации)
     */
    public Connection getConnection() throws SQLException {
        String url = env.getSetting("db.url");
        if (url == null)
            throw new SQLException("Connection parameter db.url is not set");
        Connection cn = DriverManager.getConnection(url, env.getSetting("db.user"), env.getSetting("db.password"));
        cn.setAutoCommit(false);
        return cn;
    }
}
