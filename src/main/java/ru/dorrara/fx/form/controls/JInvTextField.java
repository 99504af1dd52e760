package ru.dorrara.fx.form.controls;

import javafx.scene.control.TextField;

import ru.dorrara.fx.form.JInvFXFormController;

/**
 * Поле ввода, связанное с полем записи (fieldName; по умолчанию - fx:id)
 */
public class JInvTextField extends TextField implements IJInvControl {

    private String fieldName;

    public JInvTextField() {
    }

    public JInvTextField(String text) {
        super(text);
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
        setEditable(!readOnly);
    }

    @Override
    public JInvFXFormController<?> getController() {
        return (JInvFXFormController<?>) Controls.getControllerFromControl(this);
    }
}
