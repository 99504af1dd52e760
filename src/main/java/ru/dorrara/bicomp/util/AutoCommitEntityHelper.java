/*
 * Writes changes made through an entity's JavaFX properties straight into its base entity. Every
 * property registered by addProperty shares one listener. On each change it finds the property
 * descriptor by the property's name and calls that descriptor's setter with the new value.
 */
package ru.dorrara.bicomp.util;

import java.util.Objects;

import javafx.beans.property.Property;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

import ru.dorrara.fx.form.IFXEntity;
import ru.dorrara.meta.IEntityProperty;

public class AutoCommitEntityHelper {

  private final IFXEntity<?> entity;
  private final PropertyChangeListener listener;

  public AutoCommitEntityHelper(IFXEntity<?> entity) {
    this.entity = Objects.requireNonNull(entity, "Entity is null");
    this.listener = new PropertyChangeListener();
  }

  public void addProperty(String name) {
    // Throws NullPointerException, naming the entity and the property, when the entity has no such
    // property.
    Property<?> property = Objects.requireNonNull(entity.getProperty(name), String.format("Entity %s does not have property %s", entity, name));
    property.addListener(listener);
  }

  private class PropertyChangeListener implements ChangeListener<Object> {

    @Override
    public void changed(ObservableValue<? extends Object> observable, Object oldValue, Object newValue) {
      // Only a Property carries the name that the descriptor lookup needs.
      if (observable instanceof Property) {
        IEntityProperty<Object, ?> p = entity.getPropertyDescriptor(((Property) observable).getName());
        p.invokeSetter(entity.getBaseEntity(), newValue);
      }
    }

  }

}
