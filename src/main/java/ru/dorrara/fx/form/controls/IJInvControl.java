package ru.dorrara.fx.form.controls;

import javafx.scene.Node;
import javafx.scene.control.Label;

import ru.dorrara.fx.form.JInvFXFormController;

/**
 * Элемент формы, связанный с полем записи
 */
public interface IJInvControl {

    /**
     * Имя поля записи
     */
    String getFieldName();

    void setReadOnly(boolean readOnly);

    /**
     * Контроллер формы элемента
     */
    JInvFXFormController<?> getController();

    /**
     * Свойство элемента (Node.getProperties)
     */
    @SuppressWarnings("unchecked")
    default <V> V getProperty(String key) {
        return (V) ((Node) this).getProperties().get(key);
    }

    /**
     * Метка элемента
     */
    default void setLabel(Label label) {
        label.setLabelFor((Node) this);
    }
}
