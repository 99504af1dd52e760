package ru.dorrara.utils;

/**
 * Исключение с пояснением для пользователя: заголовок, текст и подробности
 */
public interface IExceptionInfo {

    default String getHeaderText() {
        return null;
    }

    default String getContentText() {
        return null;
    }

    default String getDetailedMessage() {
        return null;
    }
}
