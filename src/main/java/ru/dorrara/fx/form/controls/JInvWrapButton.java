package ru.dorrara.fx.form.controls;

import javafx.scene.Cursor;
import javafx.scene.control.Button;

/**
 * Кнопка-обёртка: показывает значок, текст и подсказку вложенной кнопки и нажимает её. Без вложенной кнопки скрыта.
 */
public class JInvWrapButton extends Button {

    private Button innerButton;

    public JInvWrapButton() {
        setVisible(false);
        setFocusTraversable(false);
        setCursor(Cursor.DEFAULT);
        setOnAction(e -> {
            if (innerButton != null)
                innerButton.fire();
        });
    }

    /**
     * Вложенная кнопка (null - скрыть обёртку)
     */
    public void setInnerButton(Button button) {
        disableProperty().unbind();
        innerButton = button;
        if (button != null) {
            setGraphic(button.getGraphic());
            setText(button.getText());
            setTooltip(button.getTooltip());
            disableProperty().bind(button.disableProperty());
        }
        setVisible(button != null);
    }
}
