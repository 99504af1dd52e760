package ru.dorrara.db;

/**
 * Запрос не вернул записи
 */
public class DbNoDataFoundException extends JInvDbException {

    public DbNoDataFoundException(String message) {
        super(message, null);
    }
}
