/*
 * Button that remembers the form controller it belongs to. The controller is either set through
 * controllerProperty or captured from the scene graph the first time the button enters a scene.
 */
package ru.dorrara.fx.form.controls;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Tooltip;

import ru.dorrara.fx.form.AbstractBaseController;

/**
 * Кнопка формы (контроллер - форма, в которой она лежит, или заданный)
 */
public class JInvButton extends Button {

    private final ObjectProperty<AbstractBaseController<?>> controller = new SimpleObjectProperty<>();

    public JInvButton() {
        sceneProperty().addListener((o, ov, nv) -> {
            // Only an empty property is filled, so an explicitly set controller is kept, and the
            // controller captured on first placement stays after later moves.
            if (nv != null && controller.get() == null)
                controller.set(Controls.getControllerFromControl(this));
        });
    }

    public JInvButton(String text) {
        this();
        setText(text);
    }

    public JInvButton(String text, Node graphic) {
        this(text);
        setGraphic(graphic);
    }

    public ObjectProperty<AbstractBaseController<?>> controllerProperty() {
        return controller;
    }

    public AbstractBaseController<?> getController() {
        // Falls back to a live lookup when nothing was captured, for example before the button is
        // attached to a scene.
        return controller.get() != null ? controller.get() : Controls.getControllerFromControl(this);
    }

    public void setToolTipText(String text) {
        setTooltip(new Tooltip(text));
    }
}
