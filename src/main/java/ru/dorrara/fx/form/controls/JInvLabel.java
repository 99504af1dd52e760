/*
 * Form label, adding nothing to Label's no-text and text constructors.
 */
package ru.dorrara.fx.form.controls;

import javafx.scene.control.Label;

/**
 * Надпись формы
 */
public class JInvLabel extends Label {

    public JInvLabel() {
    }

    public JInvLabel(String text) {
        super(text);
    }
}
