package ru.dorrara.fx.form.controls;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.Property;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.control.TextFormatter;

/**
 * Поле ввода со значением типа T (кроме текста), связанное с полем записи по fx:id.
 * Значение следует за преобразователем текста поля ({@link #setTextFormatter}); наследник может держать значение
 * сам, переопределив {@link #valueProperty()}.
 *
 * @param <T> - тип значения
 */
public class JInvValueField<T> extends TextField implements IJInvControl, IValidatableControl, IReadOnlyControl {

    private final ObjectProperty<T> value = new SimpleObjectProperty<>(this, "value");

    @SuppressWarnings("unchecked")
    public JInvValueField(String text) {
        super(text);
        textFormatterProperty().addListener((o, ov, nv) -> {
            if (ov != null)
                ((TextFormatter<T>) ov).valueProperty().unbindBidirectional(value);
            if (nv != null)
                ((TextFormatter<T>) nv).valueProperty().bindBidirectional(value);
        });
    }

    /**
     * Значение поля
     */
    public Property<T> valueProperty() {
        return value;
    }

    @Override
    public String getFieldName() {
        return getId();
    }

    @Override
    public void setReadOnly(boolean readOnly) {
        setEditable(!readOnly);
    }

    /**
     * Надпись поля
     */
    @Override
    public void setLabel(Label label) {
        if (label != null)
            label.setLabelFor(this);
    }
}
