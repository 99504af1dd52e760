package ru.dorrara.fx.form.controls;

import javafx.scene.control.TextArea;

/**
 * Многострочное поле формы
 */
public class JInvTextArea extends TextArea {
}
