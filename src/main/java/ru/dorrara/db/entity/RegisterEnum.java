package ru.dorrara.db.entity;

/**
 * Регистр поиска по столбцу: UPPER_CASE - без учёта регистра (сравнение в верхнем), UNKNOWN_CASE - как введено
 */
public enum RegisterEnum {
    UPPER_CASE, UNKNOWN_CASE
}
