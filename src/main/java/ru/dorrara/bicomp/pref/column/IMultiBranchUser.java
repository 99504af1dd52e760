package ru.dorrara.bicomp.pref.column;

import javax.persistence.Column;
import javax.persistence.Transient;

import ru.dorrara.bicomp.pref.Preference;
import ru.dorrara.bicomp.pref.PreferenceType;

/**
 * Интерфейс колонки
 * Признак многофилиального пользователя (Y/N)
 * <p>
 * <p>
 * Список полей:<li>
 * MultiBranchUser [VARCHAR2(1 BYTE)] Признак многофилиального пользователя (Y/N)
 * </li>
 */
public interface IMultiBranchUser extends IPreferenceColumn {
    String NAME = "MultiBranchUser";

    /**
     * @return Признак многофилиального пользователя (Y/N)
     */
    @Column(name = "MultiBranchUser")
    @Preference(type = PreferenceType.MACRO,
            macroGetter = "IIF (ROUTING.Is_MultiBranchUser (), 'Y', 'N')")
    default String getMultiBranchUser() {
        return getPreferenceColumn(NAME);
    }

    /**
     * @param val Признак многофилиального пользователя (Y/N)
     */
    default void setMultiBranchUser(String val) {
        setPreferenceColumn(NAME, val);
    }

    @Transient
    default Boolean is_MultiBranchUser() {return "Y".equals(getMultiBranchUser());}
}
