package ru.dorrara.bicomp.pref.column;

import javax.persistence.Column;

import ru.dorrara.bicomp.pref.Preference;
import ru.dorrara.bicomp.pref.PreferenceType;

/**
 * Интерфейс колонки
 * Режим проверки по экстремистам
 * <p>
 * <p>
 * Список полей:<li>
 * CheckExtremistMode Режим проверки по экстремистам
 * </li>
 */
public interface ICheckExtremistMode extends IPreferenceColumn {
    /**
     * The value is four characters, Y mapped to 1 and N to 0, in the order of the macro's four
     * preferences. With all defaults it is "1111".
     */
    String NAME = "CheckExtremistMode";

    /**
     * @return Режим проверки по экстремистам
     */
    @Column(name = "CheckExtremistMode")
    @Preference(type = PreferenceType.MACRO,
            macroGetter = "TRANSLATE (PREF.Get_Global_PrefUpper ('DOCCHECK.EXTREMIST', 'Y') || PREF.Get_Global_PrefUpper ('DNV.CHECK_EXTREMIST_OFAC', 'Y') || PREF.Get_Global_PrefUpper ('DNV.CHECK_EXTREMIST_PEP', 'Y') || PREF.Get_Global_PrefUpper ('DOCCHECK.UN', 'Y'), 'YN', '10')")
    default String getCheckExtremistMode() {
        return getPreferenceColumn(NAME);
    }

    /**
     * @param val Режим проверки по экстремистам
     */
    default void setCheckExtremistMode(String val) {
        setPreferenceColumn(NAME, val);
    }
}
