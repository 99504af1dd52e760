package ru.dorrara.fx.form.controls;

import javafx.scene.control.RadioButton;

/**
 * Переключатель формы; его значение в группе - userData
 */
public class JInvRadioButton extends RadioButton {
}
