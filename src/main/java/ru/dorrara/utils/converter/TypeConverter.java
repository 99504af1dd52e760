/*
 * Converts a value to a requested class for property setters and display. convert tries the target
 * classes in a fixed order: same class, String, then numbers, boolean and java.time types, and
 * throws for anything else. Text is trimmed first, and blank text becomes null. Dates and times
 * use the same fixed patterns for parsing and, through toString, for formatting, so a LocalDate
 * written as text reads back as the same date.
 */
package ru.dorrara.utils.converter;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;

/**
 * Преобразование значений между типами (строки, числа, даты)
 */
public class TypeConverter {

    /**
     * Shared formatters are safe to reuse, since DateTimeFormatter is immutable and thread-safe.
     */
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd.MM.yyyy");
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm:ss");

    /**
     * Преобразовать значение к классу cl
     * @param value - значение (null даёт null)
     * @param cl    - требуемый класс
     */
    @SuppressWarnings("unchecked")
    public static <T> T convert(Object value, Class<T> cl) {
        // A value already of the target class is returned unchanged; a primitive class such as
        // long.class never matches isInstance, so a Long asked for as long goes on to the Long
        // branch.
        if (value == null || cl.isInstance(value))
            return (T) value;
        if (cl == String.class)
            return (T) toString(value);
        String s = value.toString().trim();
        // Blank text gives null for every non-String target, primitives included; for example "  "
        // to Integer gives null.
        if (value instanceof String && s.isEmpty())
            return null;
        // Numbers are cut with longValue, so 2.9 gives 2; text goes through BigDecimal with
        // longValueExact, so "2.0" gives 2 but "2.5" throws ArithmeticException.
        if (cl == Long.class || cl == long.class)
            return (T) (value instanceof Number ? Long.valueOf(((Number) value).longValue()) : Long.valueOf(new BigDecimal(s).longValueExact()));
        if (cl == Integer.class || cl == int.class)
            return (T) (value instanceof Number ? Integer.valueOf(((Number) value).intValue()) : Integer.valueOf(new BigDecimal(s).intValueExact()));
        if (cl == Double.class || cl == double.class)
            return (T) (value instanceof Number ? Double.valueOf(((Number) value).doubleValue()) : Double.valueOf(s));
        if (cl == BigDecimal.class)
            return (T) new BigDecimal(s);
        // Only "1", "Y" or "true" (case ignored) give true; any other text, such as "0", "N" or
        // "yes", gives false and never throws.
        if (cl == Boolean.class || cl == boolean.class)
            return (T) Boolean.valueOf(s.equals("1") || s.equalsIgnoreCase("Y") || s.equalsIgnoreCase("true"));
        if (cl == LocalTime.class)
            return (T) LocalTime.parse(s, TIME);
        if (cl == LocalDate.class) {
            if (value instanceof java.sql.Date) return (T) ((java.sql.Date) value).toLocalDate();
            if (value instanceof Timestamp) return (T) ((Timestamp) value).toLocalDateTime().toLocalDate();
            if (value instanceof LocalDateTime) return (T) ((LocalDateTime) value).toLocalDate();
            // Comes after the java.sql.Date and Timestamp checks because both are subclasses of
            // java.util.Date and have their own conversions.
            if (value instanceof Date) return (T) new java.sql.Date(((Date) value).getTime()).toLocalDate();
            // Text longer than ten characters is cut to its first ten, dropping any time part; a
            // '-' after the first character selects ISO yyyy-MM-dd, otherwise dd.MM.yyyy is used.
            return (T) LocalDate.parse(s.length() > 10 ? s.substring(0, 10) : s, s.indexOf('-') > 0 ? DateTimeFormatter.ISO_LOCAL_DATE : DATE);
        }
        if (cl == LocalDateTime.class) {
            if (value instanceof Timestamp) return (T) ((Timestamp) value).toLocalDateTime();
            if (value instanceof java.sql.Date) return (T) ((java.sql.Date) value).toLocalDate().atStartOfDay();
            if (value instanceof LocalDate) return (T) ((LocalDate) value).atStartOfDay();
            // Text must match dd.MM.yyyy HH:mm:ss exactly; ISO text with a 'T' is rejected here.
            return (T) LocalDateTime.parse(s, DATE_TIME);
        }
        // Reached for any target not listed above, for example Short or Float.
        throw new IllegalArgumentException("No conversion " + value.getClass().getName() + " -> " + cl.getName());
    }

    /**
     * Дата и время по образцу (null - dd.MM.yyyy HH:mm:ss)
     */
    public static String convertToString(LocalDateTime value, String pattern) {
        // A non-null pattern is compiled into a new formatter on each call.
        return value == null ? null : value.format(pattern == null ? DATE_TIME : DateTimeFormatter.ofPattern(pattern));
    }

    /**
     * Used only for String targets; BigDecimal goes through toPlainString, so 1E+3 gives "1000"
     * and not scientific notation.
     */
    private static String toString(Object value) {
        if (value instanceof LocalTime)
            return ((LocalTime) value).format(TIME);
        if (value instanceof LocalDate)
            return ((LocalDate) value).format(DATE);
        if (value instanceof LocalDateTime)
            return ((LocalDateTime) value).format(DATE_TIME);
        if (value instanceof BigDecimal)
            return ((BigDecimal) value).toPlainString();
        return value.toString();
    }
}
