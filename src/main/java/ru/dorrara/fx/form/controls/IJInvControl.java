package ru.dorrara.fx.form.controls;

import javafx.scene.Node;
import javafx.scene.control.Label;

import ru.dorrara.fx.form.AbstractBaseController;
import ru.dorrara.fx.form.JInvFXFormController;

/**
 * Элемент формы, связанный с полем записи
 */
public interface IJInvControl extends IReadOnlyControl {

    /**
     * Имя поля записи
     */
    String getFieldName();

    void setReadOnly(boolean readOnly);

    /**
     * Контроллер формы элемента (null - элемент не в форме JInvFXFormController)
     */
    default JInvFXFormController<?> getController() {
        AbstractBaseController<?> c = Controls.getControllerFromControl((Node) this);
        return c instanceof JInvFXFormController ? (JInvFXFormController<?>) c : null;
    }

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
