/*
 * Date picker bound to the record field named by its fx:id; it reads and writes dates as
 * dd.MM.uuuu and derives a NULL, VALUE or ERROR state from the editor text. Editor edits and value
 * changes both run updateState, and each state change goes to a ValueFieldDecorator that shows or
 * clears the red error border. Read-only mode stops editing and blocks the popup.
 */
package ru.dorrara.fx.form.controls;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.util.StringConverter;

import ru.dorrara.fx.form.action.decorator.ValueFieldDecorator;

/**
 * Поле даты (ДД.ММ.ГГГГ), связанное с полем записи по fx:id.
 * Состояние (state) следует за текстом поля: пусто - NULL, верная дата - VALUE, иначе - ERROR (красная рамка).
 */
public class JInvCalendar extends DatePicker implements IJInvControl, IStateControl, IValidatableControl, IReadOnlyControl {

    /**
     * Strict resolution rejects impossible dates such as day 31 of month 02 instead of clamping
     * them; uuuu is used because strict mode with yyyy would also need an era.
     */
    private static final DateTimeFormatter FORMAT = DateTimeFormatter.ofPattern("dd.MM.uuuu").withResolverStyle(ResolverStyle.STRICT);

    /**
     * Starts as NULL, matching an empty picker.
     */
    private final ObjectProperty<State> state = new SimpleObjectProperty<>(this, "state", State.NULL);
    private boolean readOnly;

    public JInvCalendar() {
        setConverter(new StringConverter<LocalDate>() {
            @Override
            public String toString(LocalDate date) {
                return date == null ? "" : FORMAT.format(date);
            }

            @Override
            public LocalDate fromString(String text) {
                // Blank text maps to null; unparseable text throws DateTimeParseException, which
                // updateState catches as ERROR.
                return text == null || text.trim().isEmpty() ? null : LocalDate.parse(text.trim(), FORMAT);
            }
        });
        getEditor().textProperty().addListener(o -> updateState());
        // текст поля - по новому значению до смены состояния: слушатели состояния читают дату из текста
        valueProperty().addListener(o -> {
            getEditor().setText(getConverter().toString(getValue()));
            updateState();
        });
        ValueFieldDecorator decorator = new ValueFieldDecorator(this);
        state.addListener((o, ov, nv) -> decorator.set(nv));
    }

    private void updateState() {
        String text = getEditor().getText();
        if (text == null || text.trim().isEmpty()) {
            // Blank text while a date is still committed counts as VALUE, not NULL.
            state.set(getValue() == null ? State.NULL : State.VALUE);
            return;
        }
        try {
            // Parsed only as a test: the result is discarded and the picker value is not changed
            // here.
            getConverter().fromString(text);
            state.set(State.VALUE);
        } catch (RuntimeException ex) {
            state.set(State.ERROR);
        }
    }

    /**
     * Состояние значения
     */
    public ObjectProperty<State> stateProperty() {
        return state;
    }

    public State getState() {
        return state.get();
    }

    @Override
    public String getFieldName() {
        return getId();
    }

    /**
     * Только для чтения: текст не правится, календарь не открывается
     */
    @Override
    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
        // Stops typing only; opening the calendar is blocked separately in show().
        setEditable(!readOnly);
    }

    @Override
    public void show() {
        // Requests to open the popup are silently ignored while read-only.
        if (!readOnly)
            super.show();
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
