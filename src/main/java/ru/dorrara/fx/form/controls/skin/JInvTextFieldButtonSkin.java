package ru.dorrara.fx.form.controls.skin;

import javafx.scene.control.TextField;
import javafx.scene.control.skin.TextFieldSkin;

import ru.dorrara.fx.form.controls.JInvWrapButton;

/**
 * Оболочка поля ввода с кнопкой у правого края (кнопка видна, когда в неё вложена кнопка действия). Ставится стилем
 * {@code -fx-skin: 'ru.dorrara.fx.form.controls.skin.JInvTextFieldButtonSkin';}
 */
public class JInvTextFieldButtonSkin extends TextFieldSkin {

    private final JInvWrapButton button = new JInvWrapButton();

    public JInvTextFieldButtonSkin(TextField control) {
        super(control);
        button.setStyle("-fx-padding: 0 4 0 4;");
        button.visibleProperty().addListener(o -> control.requestLayout());
        getChildren().add(button);
    }

    /**
     * Кнопка поля
     */
    public JInvWrapButton getButton() {
        return button;
    }

    @Override
    protected void layoutChildren(double x, double y, double w, double h) {
        if (!button.isVisible()) {
            super.layoutChildren(x, y, w, h);
            return;
        }
        // кнопка - внутри рамки поля на всю его высоту, текст - левее неё
        TextField field = getSkinnable();
        double bw = snapSizeX(button.prefWidth(-1));
        double bx = field.getWidth() - bw - 1;
        super.layoutChildren(x, y, Math.max(0, bx - x), h);
        button.resizeRelocate(bx, 1, bw, Math.max(0, field.getHeight() - 2));
    }

    @Override
    protected double computePrefWidth(double height, double topInset, double rightInset, double bottomInset, double leftInset) {
        double w = super.computePrefWidth(height, topInset, rightInset, bottomInset, leftInset);
        return button.isVisible() ? w + snapSizeX(button.prefWidth(-1)) : w;
    }
}
