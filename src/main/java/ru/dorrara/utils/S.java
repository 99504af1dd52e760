/*
 * Null-safe emptiness checks for strings, where null counts as empty.
 */
package ru.dorrara.utils;

/**
 * Строковые утилиты
 */
public class S {

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean isNotNullOrEmpty(String s) {
        return !isNullOrEmpty(s);
    }
}
