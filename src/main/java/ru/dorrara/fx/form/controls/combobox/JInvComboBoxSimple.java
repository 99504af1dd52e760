/*
 * A combo box bound to a record field by name that marks itself with a red border while it is
 * required and has no value. The required flag lives in the node's properties map and is rechecked
 * on every value change and whenever setRequired is called.
 */
package ru.dorrara.fx.form.controls.combobox;

import javafx.scene.control.ComboBox;

import ru.dorrara.fx.form.controls.Controls;
import ru.dorrara.fx.form.controls.IJInvControl;
import ru.dorrara.fx.form.controls.IValidatableControl;

/**
 * Выпадающий список формы; обязательный список без значения отмечается красной рамкой
 */
public class JInvComboBoxSimple<T> extends ComboBox<T> implements IJInvControl, IValidatableControl {

    private String fieldName;

    public JInvComboBoxSimple() {
        valueProperty().addListener((o, ov, nv) -> markRequired());
    }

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

    /**
     * Значение обязательно
     */
    public void setRequired(boolean required) {
        getProperties().put("required", required);
        markRequired();
    }

    private void markRequired() {
        boolean error = Boolean.TRUE.equals(getProperties().get("required")) && getValue() == null;
        // Replaces the whole inline style; null clears the red border once a value is chosen.
        setStyle(error ? "-fx-border-color: red;" : null);
    }
}
