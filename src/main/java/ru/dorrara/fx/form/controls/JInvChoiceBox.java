package ru.dorrara.fx.form.controls;

import javafx.scene.control.ChoiceBox;
import javafx.scene.control.Label;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

/**
 * Список выбора, связанный с полем записи (fieldName; по умолчанию - fx:id)
 *
 * @param <T> - тип элементов списка
 * @param <V> - тип значения поля записи
 */
public class JInvChoiceBox<T, V> extends ChoiceBox<T> implements IJInvControl, IValidatableControl, IReadOnlyControl {

    private String fieldName;
    private boolean readOnly;
    private Label label;

    public JInvChoiceBox() {
        // только для чтения - выбор не меняется и с клавиатуры
        addEventFilter(KeyEvent.KEY_PRESSED, e -> {
            if (readOnly && (e.getCode().isNavigationKey() || e.getCode() == KeyCode.SPACE))
                e.consume();
        });
    }

    @Override
    public String getFieldName() {
        return fieldName != null ? fieldName : getId();
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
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

    public Label getLabel() {
        return label;
    }

    /**
     * Надпись списка
     */
    @Override
    public void setLabel(Label label) {
        this.label = label;
        if (label != null)
            label.setLabelFor(this);
    }
}
