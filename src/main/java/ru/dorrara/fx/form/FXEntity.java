/*
 * Wraps an object for editing in a form. The constructor reads every metadata property through its
 * getter into a JavaFX property and into a snapshot of initial values, both in the metadata's
 * order. Controls change the JavaFX properties; commit compares them with the snapshot, writes
 * changed values back to the object and tells the listeners what changed.
 */
package ru.dorrara.fx.form;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javafx.beans.property.Property;
import javafx.beans.property.SimpleObjectProperty;

import ru.dorrara.meta.EntityMetadataFactory;
import ru.dorrara.meta.IEntityMetaData;
import ru.dorrara.meta.IEntityProperty;
import ru.dorrara.utils.Pair;

/**
 * Сущность формы над объектом: по свойству JavaFX на каждое свойство объекта
 */
public class FXEntity<T> implements IFXEntity<T> {

    private final T base;
    private final IEntityMetaData<T> md;
    private final Map<String, Property<Object>> properties = new LinkedHashMap<>();
    private final Map<String, Object> initial = new LinkedHashMap<>();
    private final List<IFXEntityListener<Object>> listeners = new ArrayList<>();

    public FXEntity(T base) {
        this.base = Objects.requireNonNull(base, "Entity is null");
        md = EntityMetadataFactory.getEntityMetaData(base.getClass());
        md.getPropertiesMap().forEach((n, p) -> {
            Object v = p.invokeGetter(base);
            initial.put(n, v);
            // The property's bean is this entity and its name is the metadata name, so a listener
            // can tell which field changed.
            properties.put(n, new SimpleObjectProperty<>(this, n, v));
        });
    }

    @Override
    public T getBaseEntity() {
        return base;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <V> Property<V> getProperty(String propertyName) {
        return (Property<V>) (Property<?>) properties.get(propertyName);
    }

    @SuppressWarnings("unchecked")
    @Override
    public IEntityProperty<Object, ?> getPropertyDescriptor(String propertyName) {
        return (IEntityProperty<Object, ?>) md.getProperty(propertyName);
    }

    @Override
    public Object getInitialValue(String propertyName) {
        return initial.get(propertyName);
    }

    @Override
    public void setValue(String propertyName, Object value) {
        // An unknown name throws NullPointerException with the property name in its message.
        Objects.requireNonNull(getProperty(propertyName), "No property " + propertyName).setValue(value);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void commit() {
        Map<String, Pair<Object, Object>> changes = new LinkedHashMap<>();
        properties.forEach((n, p) -> {
            // Objects.equals treats two nulls as equal. Example: initial "A" edited to "B" gives
            // the change ("A","B") and a setter call, and "B" becomes the initial value, so a
            // second commit reports nothing.
            if (!Objects.equals(initial.get(n), p.getValue())) {
                changes.put(n, new Pair<>(initial.get(n), p.getValue()));
                // A read-only property is still listed in the change map and its initial value
                // still moves, but the object is not written.
                if (!md.getProperty(n).isReadOnly())
                    md.getProperty(n).invokeSetter(base, p.getValue());
                initial.put(n, p.getValue());
            }
        });
        // Listeners are called even when nothing changed, and then receive an empty map.
        listeners.forEach(l -> l.onCommit((IFXEntity<Object>) this, changes));
    }

    @Override
    public void addListener(IFXEntityListener<Object> listener) {
        listeners.add(listener);
    }
}
