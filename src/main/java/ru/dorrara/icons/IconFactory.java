/*
 * Builds icon nodes as Labels that show an enum symbol with the "icon" style class. The colour
 * variant recolours that label, and the descriptor variant defers to the descriptor, returning
 * null for a null descriptor.
 */
package ru.dorrara.icons;

import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.paint.Color;

import ru.dorrara.icons.enums.FontAwesome;

/**
 * Узлы значков
 */
public class IconFactory {

    public static Node getLabel(FontAwesome icon) {
        Label l = new Label(icon.getSymbol());
        l.getStyleClass().add("icon");
        return l;
    }

    public static Node getLabel(FontAwesome icon, Color color) {
        // The cast holds because the one-argument overload always returns a Label.
        Label l = (Label) getLabel(icon);
        l.setTextFill(color);
        return l;
    }

    public static Node getLabel(IBaseIconDescriptor icon) {
        return icon == null ? null : icon.createNode();
    }
}
