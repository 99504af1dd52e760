package ru.dorrara.fx.form.controls;

import javafx.scene.control.CheckBox;

/**
 * Флажок формы
 */
public class JInvCheckBox extends CheckBox {
}
