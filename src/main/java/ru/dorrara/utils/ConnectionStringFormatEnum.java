package ru.dorrara.utils;

/**
 * Вид строки подключения: SQL_PLUS - пользователь/пароль@база, SQL_DB_ALIS - псевдоним базы
 */
public enum ConnectionStringFormatEnum {
    SQL_PLUS, SQL_DB_ALIS
}
