package ru.dorrara.fx.form.controls;

import javafx.scene.control.ChoiceBox;
import javafx.scene.control.Label;

/**
 * Список выбора, связанный с полем записи по fx:id
 *
 * @param <T> - тип элементов списка
 * @param <V> - тип значения поля записи
 */
public class JInvChoiceBox<T, V> extends ChoiceBox<T> implements IJInvControl, IValidatableControl, IReadOnlyControl {

    private boolean readOnly;

    @Override
    public String getFieldName() {
        return getId();
    }

    /**
     * Только для чтения: список не открывается
     */
    @Override
    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    @Override
    public void show() {
        if (!readOnly)
            super.show();
    }

    /**
     * Надпись списка
     */
    @Override
    public void setLabel(Label label) {
        if (label != null)
            label.setLabelFor(this);
    }
}
