/*
 * Shows at most one red-text error tooltip under a field at a time. Each show hides the previous
 * tooltip first, and the static field keeps the current one until closeValidTooltip hides it.
 */
package ru.dorrara.fx.form.valid;

import javafx.geometry.Bounds;
import javafx.scene.Node;
import javafx.scene.control.Tooltip;

/**
 * Подсказка с ошибкой ввода у поля (одна на всё приложение)
 */
public class JInvValidTooltip {

    private static Tooltip tooltip;

    public static void showValidTooltip(Node field, Object message) {
        closeValidTooltip();
        // A node outside any scene has no screen position, so nothing is shown, though the old
        // tooltip is already closed.
        if (field.getScene() == null)
            return;
        tooltip = new Tooltip(String.valueOf(message));
        tooltip.setStyle("-fx-text-fill: red;");
        // Anchored at the field's bottom-left corner in screen coordinates.
        Bounds b = field.localToScreen(field.getBoundsInLocal());
        tooltip.show(field, b.getMinX(), b.getMaxY());
        // Moves focus to the field with the error.
        field.requestFocus();
    }

    public static void closeValidTooltip() {
        if (tooltip != null)
            tooltip.hide();
        tooltip = null;
    }
}
