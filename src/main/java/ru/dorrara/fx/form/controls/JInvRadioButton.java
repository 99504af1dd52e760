package ru.dorrara.fx.form.controls;

import javafx.scene.control.RadioButton;

/**
 * Переключатель формы; его значение в группе - userData
 */
public class JInvRadioButton extends RadioButton implements IJInvControl {

    private String fieldName;

    /**
     * Поле записи переключателя; обычно поле задаётся группе (JInvRadioGroup)
     */
    @Override
    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    @Override
    public void setReadOnly(boolean readOnly) {
        setDisable(readOnly);
    }
}
