/*
 * Combines a symbol and a style class into a descriptor whose createNode builds a new label on
 * every call, so one descriptor can serve several buttons.
 */
package ru.dorrara.icons;

import javafx.scene.Node;

import ru.dorrara.icons.enums.FontAwesome;

/**
 * Описание значка: знак и класс стиля его узла
 */
public class IconDescriptorBuilder {

    private final FontAwesome icon;
    private final String styleClass;

    public IconDescriptorBuilder(FontAwesome icon, String styleClass) {
        this.icon = icon;
        this.styleClass = styleClass;
    }

    public IBaseIconDescriptor build() {
        return () -> {
            Node n = IconFactory.getLabel(icon);
            // Added on top of the "icon" class that IconFactory sets.
            n.getStyleClass().add(styleClass);
            return n;
        };
    }
}
