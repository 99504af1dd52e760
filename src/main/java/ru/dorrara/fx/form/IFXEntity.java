package ru.dorrara.fx.form;

import java.util.Map;

import javafx.beans.property.Property;

import ru.dorrara.meta.IEntityProperty;
import ru.dorrara.utils.Pair;

/**
 * Сущность, редактируемая формой: свойства JavaFX над свойствами исходного объекта
 */
public interface IFXEntity<T> {

    /**
     * Слушатель фиксации изменений
     */
    interface IFXEntityListener<E> {
        /**
         * @param changeMap - изменённые свойства: имя - (исходное значение, новое значение)
         */
        void onCommit(IFXEntity<E> fxEntity, Map<String, Pair<Object, Object>> changeMap);
    }

    /**
     * Исходный объект
     */
    T getBaseEntity();

    /**
     * Свойство JavaFX по имени свойства сущности (null, если нет)
     */
    <V> Property<V> getProperty(String propertyName);

    IEntityProperty<Object, ?> getPropertyDescriptor(String propertyName);

    /**
     * Значение свойства на момент создания или последней фиксации
     */
    Object getInitialValue(String propertyName);

    /**
     * Записать значение свойства
     */
    void setValue(String propertyName, Object value);

    /**
     * Перенести изменения в исходный объект
     */
    void commit();

    void addListener(IFXEntityListener<Object> listener);
}
