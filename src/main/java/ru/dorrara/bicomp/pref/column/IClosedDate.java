package ru.dorrara.bicomp.pref.column;

import java.time.LocalDate;

import javax.persistence.Column;

import ru.dorrara.bicomp.pref.Preference;
import ru.dorrara.bicomp.pref.PreferenceType;

/**
 * Интерфейс колонки
 * Дата последнего закрытого периода
 * <p>
 * <p>
 * Список полей:<li>
 * ClosedDate [DATE] Дата последнего закрытого периода
 * </li>
 */
public interface IClosedDate extends IPreferenceColumn {
    String NAME = "ClosedDate";

    /**
     * @return Дата последнего закрытого периода
     */
    @Column(name = "ClosedDate")
    @Preference(type = PreferenceType.MACRO,
            macroGetter = "TO_CHAR (CLSDAY.Closed_Date, 'DD.MM.YYYY')")
    default LocalDate getClosedDate() {
        // The macro yields DD.MM.YYYY text, but this getter casts the stored value to LocalDate. A
        // String stored under this name throws ClassCastException here.
        return getPreferenceColumn(NAME);
    }

    /**
     * @param val Дата последнего закрытого периода
     */
    default void setClosedDate(LocalDate val) {
        setPreferenceColumn(NAME, val);
    }
}
