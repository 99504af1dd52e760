package ru.dorrara.fx.form.controls;

import javafx.scene.control.RadioButton;

/**
 * Переключатель формы; его значение в группе - userData
 */
public class JInvRadioButton extends RadioButton implements IJInvControl {

    /**
     * Поле записи задаётся группе переключателя (JInvRadioGroup)
     */
    @Override
    public String getFieldName() {
        return null;
    }

    @Override
    public void setReadOnly(boolean readOnly) {
        setDisable(readOnly);
    }
}
