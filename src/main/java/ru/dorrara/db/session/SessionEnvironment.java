package ru.dorrara.db.session;

import java.util.HashMap;
import java.util.Map;

/**
 * Окружение сеанса: параметры подключения к базе данных.
 * <p>
 * Единственное место, где читаются настройки подключения: {@code db.url}, {@code db.user}, {@code db.password}.
 * Они берутся из именованных параметров приложения ({@code --db.url=...}), а если их там нет - из системных
 * свойств Java ({@code -Ddb.url=...}).
 */
public class SessionEnvironment {

    private static final SessionEnvironment INSTANCE = new SessionEnvironment();

    private final Map<String, String> settings = new HashMap<>();
    private final ConnectionProvider connectionProvider = new ConnectionProvider(this);

    public static SessionEnvironment getInstance() {
        return INSTANCE;
    }

    /**
     * Принять именованные параметры запуска приложения
     */
    public void configure(Map<String, String> named) {
        settings.putAll(named);
    }

    /**
     * Значение настройки: параметр запуска или системное свойство
     */
    public String getSetting(String name) {
        String v = settings.get(name);
        return v != null ? v : System.getProperty(name);
    }

    public ConnectionProvider getConnectionProvider() {
        return connectionProvider;
    }
}
