package ru.dorrara.bicomp.pref.column;

/**
 * Интерфейс для колонки
 */
public interface IPreferenceColumn {
    /**
     * вернет значение поля по имени
     * @param name имя поля
     * @return содержимое поля
     * @param <T> возможно несколько типов содержимого
     */
    <T> T getPreferenceColumn(String name);

    /**
     * Зададим значение поля
     * @param name имя поля
     * @param val значение
     * @param <T> возможно несколько типов содержимого
     */
    <T> void setPreferenceColumn(String name, T val);
}
