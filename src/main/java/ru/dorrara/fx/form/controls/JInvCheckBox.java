/*
 * Check box bound to the record field named by its fx:id; read-only mode disables it.
 */
package ru.dorrara.fx.form.controls;

import javafx.scene.control.CheckBox;

/**
 * Флажок формы
 */
public class JInvCheckBox extends CheckBox implements IJInvControl, IValidatableControl {

    @Override
    public String getFieldName() {
        return getId();
    }

    @Override
    public void setReadOnly(boolean readOnly) {
        setDisable(readOnly);
    }
}
