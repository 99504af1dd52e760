/*
 * Keeps column values in a HashMap keyed by column name, so the interfaces' default getters and
 * setters read and write through it.
 */
package ru.dorrara.bicomp.pref.column;

import java.util.HashMap;
import java.util.Map;

/**
 * Класс для хранения полей колонок
 */
public class PPreference implements IPreferenceColumn {

    private final Map<String, Object> map = new HashMap<>();

    @Override
    public <T> T getPreferenceColumn(String name) {
        return (T) map.get(name);
    }

    @Override
    public <T> void setPreferenceColumn(String name, T val) {
        map.put(name, val);
    }
}
