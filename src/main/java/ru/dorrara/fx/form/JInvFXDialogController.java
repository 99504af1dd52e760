package ru.dorrara.fx.form;

import javafx.scene.Cursor;
import javafx.scene.Parent;

/**
 * Контроллер диалога: содержимое и заголовок окна, состояние ожидания
 */
public abstract class JInvFXDialogController<T> extends JInvFXFormController<T> {

    /**
     * Корневой узел представления диалога
     */
    public Parent getContentPane() {
        return root;
    }

    public String getTitle() {
        return stage != null ? stage.getTitle() : getName();
    }

    /**
     * WAIT - окно недоступно для ввода до возврата в ACTIVE
     */
    public void setState(StateEnum state) {
        if (root != null) {
            root.setDisable(state == StateEnum.WAIT);
            root.setCursor(state == StateEnum.WAIT ? Cursor.WAIT : Cursor.DEFAULT);
        }
    }
}
