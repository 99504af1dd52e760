package ru.dorrara.db.expr;

/**
 * Ошибка чтения или выполнения SQL-выражения
 */
public class SQLExpressionException extends Exception {

    public SQLExpressionException(String message) {
        super(message);
    }

    public SQLExpressionException(String message, Throwable cause) {
        super(message, cause);
    }
}
