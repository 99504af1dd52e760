package ru.dorrara.fx.form.controls;

import ru.dorrara.fx.form.AbstractBaseController;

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
    AbstractBaseController<?> getController();
}
