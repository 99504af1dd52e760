package ru.dorrara.bicomp.stringconverter;

import java.time.Duration;
import java.time.LocalTime;
import java.time.temporal.Temporal;

import javafx.util.StringConverter;

import ru.dorrara.utils.converter.TypeConverter;

/**
 * Конвертер между интервалом из целого количетва секунд и его строковой записью.<br/><br/>
 * Вот у него часто возникают проблемы с нулевыми значениями. Для них вместо "00:00:00"<br/>
 * выдается "??:??:??" и восприниматься пустым значением<br/>
 * В остальном формат строки="HH:MM:SS" или "D HH:MM:SS", где D - число дней
 */
public class SecondsStringConverter extends StringConverter<Long> {

    /**
     * Null is shown as this placeholder, and the placeholder parses back to null.
     */
    private static final String NULL_SECONDS = "??:??:??";
    private static final int SECONDS_OF_DAY = 24 * 60 * 60;

    @Override
    public String toString(Long object) {
        return secondsToString(object);
    }

    @Override
    public Long fromString(String string) {
        return stringToSeconds(string);
    }

    /**
     * Преобразование числа секунд к строке
     *
     * @param sec число секунд (целое значение)
     *
     * @return возвращает строку вида "HH:MM:SS"
     */
    public static String secondsToString(Long sec) {
        if (sec == null) {
            return NULL_SECONDS;
        }
        // Worked example: 90061 s is 1 day plus 3661 s, shown as "1 01:01:01". The day prefix
        // appears only from 86400 s upward.
        LocalTime tm = LocalTime.ofSecondOfDay(sec % SECONDS_OF_DAY);
        if (sec >= SECONDS_OF_DAY) {
            return String.format("%d %s", sec / SECONDS_OF_DAY, TypeConverter.convert(tm, String.class));
        }
        return TypeConverter.convert(tm, String.class);
    }

    /**
     * Преобразование строки в секунды
     *
     * @param sec строка вида "HH:MM:SS"
     *
     * @return длина интервала в секундах
     */
    public static Long stringToSeconds(String sec) {
        if (sec == null || NULL_SECONDS.equals(sec)) {
            return null;
        }

        // l counts the characters beyond the 8 of "HH:MM:SS". "1 01:01:01" has length 10, so l=2:
        // the days come from substring(0,1)="1" and the time from substring(2). This assumes
        // exactly one separator character.
        int l = sec.length() - NULL_SECONDS.length();
        if (l > 0) {
            return Long.parseLong(sec.substring(0, (l - 1))) * (SECONDS_OF_DAY) + TypeConverter.convert(sec.substring(l), LocalTime.class).toSecondOfDay();
        }
        return (long) TypeConverter.convert(sec, LocalTime.class).toSecondOfDay();
    }

    /**
     * Разница между двумя временными метками,выраженная в целом числе секунд
     *
     * @param tmprl начальное время
     * @param tmprl1 конечное время
     *
     * @return возвращает разницу в секундах
     */
    public static String betweenSecondsToString(Temporal tmprl, Temporal tmprl1) {
        // Only whole seconds from the Duration are kept; nanoseconds are dropped.
        return secondsToString(Duration.between(tmprl, tmprl1).getSeconds());
    }
}
