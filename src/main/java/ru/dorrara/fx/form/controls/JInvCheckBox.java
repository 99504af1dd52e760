package ru.dorrara.fx.form.controls;

import javafx.scene.control.CheckBox;

/**
 * Флажок формы
 */
public class JInvCheckBox extends CheckBox implements IJInvControl, IValidatableControl {

    private String fieldName;

    @Override
    public String getFieldName() {
        return fieldName != null ? fieldName : getId();
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    @Override
    public void setReadOnly(boolean readOnly) {
        setDisable(readOnly);
    }
}
