package ru.dorrara.bicomp.pref.column;

import java.time.LocalDate;

import javax.persistence.Column;

import ru.dorrara.bicomp.pref.Preference;
import ru.dorrara.bicomp.pref.PreferenceType;

/**
 * Интерфейс колонки
 * Текущая дата
 * <p>
 * <p>
 * Список полей:<li>
 * CurrentDate [DATE] Текущая дата
 * </li>
 */
public interface ICurrentDate extends IPreferenceColumn {
    String NAME = "CurrentDate";

    /**
     * @return Текущая дата
     */
    @Column(name = "CurrentDate")
    @Preference(type = PreferenceType.MACRO,
            macroGetter = "TO_CHAR (UTIL.Current_Date, 'DD.MM.YYYY')")
    default LocalDate getCurrentDate() {
        // The macro yields DD.MM.YYYY text, but the stored value is cast to LocalDate. A String
        // stored here throws ClassCastException.
        return getPreferenceColumn(NAME);
    }

    /**
     * @param val Текущая дата
     */
    default void setCurrentDate(LocalDate val) {
        setPreferenceColumn(NAME, val);
    }
}
