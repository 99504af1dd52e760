package ru.dorrara.fx.form.controls;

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
}
