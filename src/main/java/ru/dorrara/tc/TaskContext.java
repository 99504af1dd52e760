/*
 * Keeps one database connection per task, opened on first need, plus a thread-safe map of named
 * objects shared by the task's forms. getConnection asks the session environment's connection
 * provider for a connection once and keeps it until close, which releases it and resets the field
 * so a later getConnection opens a fresh one. getUserName, getSessionID and commit all go through
 * getConnection, so any of them can be the call that opens it. getConnectionString skips the task
 * connection and asks the provider directly.
 */
package ru.dorrara.tc;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import ru.dorrara.db.session.SessionEnvironment;
import ru.dorrara.utils.ConnectionStringFormatEnum;

/**
 * Контекст задачи: собственное подключение к базе данных (открывается при первом обращении)
 */
public class TaskContext implements AutoCloseable {

    /**
     * Null until the first getConnection and again after close; read and written only inside
     * synchronized methods of this instance.
     */
    private Connection connection;
    /**
     * ConcurrentHashMap does not accept null values, which is why setProperty turns a null value
     * into a removal.
     */
    private final Map<String, Object> properties = new ConcurrentHashMap<>();

    /**
     * Synchronized so that two threads calling at once cannot each open a connection and lose one
     * of them.
     */
    public synchronized Connection getConnection() {
        if (connection == null)
            try {
                connection = SessionEnvironment.getInstance().getConnectionProvider().getConnection();
            } catch (SQLException ex) {
                // The checked SQLException is wrapped in an unchecked exception so callers need
                // not declare it; the driver message is kept in the text.
                throw new IllegalStateException("No database connection: " + ex.getMessage(), ex);
            }
        return connection;
    }

    /**
     * Имя пользователя базы данных
     */
    public String getUserName() {
        try {
            return getConnection().getMetaData().getUserName();
        } catch (SQLException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /**
     * Строка подключения для внешних программ
     */
    public String getConnectionString(ConnectionStringFormatEnum format) {
        return SessionEnvironment.getInstance().getConnectionProvider().getConnectionString(format);
    }

    /**
     * Свойство задачи (общие объекты её форм)
     */
    public Object getProperty(String name) {
        return properties.get(name);
    }

    public void setProperty(String name, Object value) {
        // After a null value, getProperty returns null, the same as for a name that was never set.
        if (value == null)
            properties.remove(name);
        else
            properties.put(name, value);
    }

    /**
     * Номер сеанса базы данных
     */
    public Long getSessionID() {
        // Statement and result set are closed by try-with-resources; the first column of the first
        // row is read with getLong, which by JDBC rule gives 0 for SQL NULL.
        try (Statement st = getConnection().createStatement();
             ResultSet rs = st.executeQuery("SELECT SYS_CONTEXT('USERENV', 'SESSIONID') FROM DUAL")) {
            rs.next();
            return rs.getLong(1);
        } catch (SQLException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /**
     * Зафиксировать изменения задачи
     */
    public void commit() {
        try {
            // If no connection is open yet, this first opens one and commits on it.
            getConnection().commit();
        } catch (SQLException ex) {
            throw new IllegalStateException(ex.getMessage(), ex);
        }
    }

    @Override
    public synchronized void close() {
        // An exception from close is ignored and the field is cleared in any case, so close can be
        // called repeatedly.
        if (connection != null)
            try {
                connection.close();
            } catch (SQLException ex) {
                // подключение уже закрыто
            }
        connection = null;
    }
}
