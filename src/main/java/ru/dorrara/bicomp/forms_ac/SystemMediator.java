/*
 * Answers names that start with "SYSTEM.", in any letter case. Only CURRENT_FORM yields a value,
 * the controller's name. Any other suffix is reported as present but throws on get, and every set
 * throws.
 */
package ru.dorrara.bicomp.forms_ac;

import ru.dorrara.dataset.ParametersByName;
import ru.dorrara.fx.form.JInvFXFormController;

/**
 * Медиатор для параметров вида system.current_form
 */
public class SystemMediator implements ParametersByName {

  private final JInvFXFormController<?> ctrl;

  public static final String VAR_PREFIX = "SYSTEM.";
  public static final String CURRENT_FORM = "CURRENT_FORM";

  public SystemMediator(JInvFXFormController<?> ctrl) {
    this.ctrl = ctrl;
  }

  private String getKey(String parameterName) {
    if (parameterName == null) return null;
    if (parameterName.toUpperCase().startsWith(VAR_PREFIX)) {
      // "system.current_form" gives "CURRENT_FORM"; the prefix is cut by length, so letter case
      // does not matter.
      return parameterName.substring(VAR_PREFIX.length()).toUpperCase();
    }
    return null;
  }

  @Override
  public Object getParameter(String parameterName) {
    String pn = getKey(parameterName);
    if (pn == null)
      throw new RuntimeException("Unknown parameter encountered: " + parameterName);

    switch (pn) {
      case CURRENT_FORM:
        return ctrl.getName();
      default:
        throw new UnsupportedOperationException("Not supported yet.");
    }

  }

  @Override
  public void setParameter(String parameterName, Object value) {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  @Override
  public boolean hasParameter(String parameterName) {
    // True for every SYSTEM. name, so SYSTEM.USER is reported present and then fails in
    // getParameter.
    return getKey(parameterName) != null;
  }
}
