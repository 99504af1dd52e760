package ru.dorrara.db;

/**
 * Ошибка работы с базой данных
 */
public class JInvDbException extends Exception {

    public JInvDbException(String message, Exception cause) {
        super(message, cause);
    }
}
