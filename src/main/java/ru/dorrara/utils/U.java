package ru.dorrara.utils;

import java.util.Objects;

/**
 * Общие утилиты
 */
public class U {

    /**
     * Пустая строка
     */
    public static final String EMPTY = "";

    /**
     * Значение входит в список (сравнение через equals, null равен null)
     */
    @SafeVarargs
    public static <T> boolean in(T value, T... list) {
        for (T v : list)
            if (Objects.equals(value, v))
                return true;
        return false;
    }

    @SafeVarargs
    public static <T> boolean notIn(T value, T... list) {
        return !in(value, list);
    }
}
