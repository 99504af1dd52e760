/*
 * Holds a property's column name; EntityMetadataFactory sets it to the property name unchanged.
 */
package ru.dorrara.meta;

/**
 * Описание столбца свойства
 */
public class ColumnInfo {

    private final String name;

    public ColumnInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
