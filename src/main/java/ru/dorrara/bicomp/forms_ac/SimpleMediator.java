/*
 * Adapts a map from names to plain values or controls to ParametersByName. A map key matches when
 * its upper-cased form equals the given name, so callers pass upper-case names. A null value reads
 * as null and cannot be written. Strings and Suppliers are read-only. Properties and other objects
 * can be read and written.
 */
package ru.dorrara.bicomp.forms_ac;

import java.util.Map;
import java.util.function.Supplier;

import javafx.beans.property.Property;

import ru.dorrara.dataset.ParametersByName;
import ru.dorrara.fx.form.controls.Controls;

/**
 * Простой медиатор
 * Note: Если ключ составной, через точки например ControlPane_Inner_2.Suchb # d.SUCHB то используем альтернативной ключ
 */
public class SimpleMediator implements ParametersByName {

  private final Map<String, Object> map;

  public SimpleMediator(Map<String, Object> map) {
    this.map = map;
  }

  /**
   * The first pass matches whole keys and the second matches the part after the last dot, so
   * "ControlPane_Inner_2.Suchb" answers "SUCHB". Keys starting with a dot are skipped. Within each
   * pass, the first match in map iteration order wins.
   */
  private String getKey(String parameterName) {
    for (String key : map.keySet())
      if (parameterName.equals(key.toUpperCase()))
        return key;
    for (String key : map.keySet()) {
      int i = key.lastIndexOf(".");
      if (i == 0) continue;
      if (parameterName.equals(key.substring(i + 1).toUpperCase()))
        return key;
    }
    return null;
  }

  @Override
  public boolean hasParameter(String parameterName) {
    return getKey(parameterName) != null;
  }

  @Override
  public Object getParameter(String parameterName) {
    String pn = getKey(parameterName);
    if (pn == null)
      throw new RuntimeException("Unknown parameter encountered: " + parameterName);
    Object obj = map.get(pn);
    if (obj == null)
      return null;
    // Only an exact String class is returned unchanged; other objects go on to the Property,
    // Supplier and control checks.
    if (obj.getClass() == String.class)
      return obj;
    if (obj instanceof Property)
      return ((Property) obj).getValue();
    // FIXME: если в доске
    if (obj instanceof Supplier)
      return ((Supplier) obj).get();
    return Controls.getValue(obj);
  }

  @Override
  public void setParameter(String parameterName, Object value) {
    String pn = getKey(parameterName);
    if (pn == null)
      throw new RuntimeException("Unknown parameter encountered: " + parameterName);
    Object obj = map.get(pn);
    if (obj == null || obj.getClass() == String.class || obj instanceof Supplier)
      throw new RuntimeException("Update readonly parameter: " + parameterName);

    if (obj instanceof Property)
      ((Property) obj).setValue(value);
    else
      // эту операцию стоит переоценить
      // но пока что это надежней
      Controls.setValue(obj, value);
  }
}
