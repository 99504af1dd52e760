/*
 * Carries the action, the table it acts on and the input event that triggered it, so a single
 * handler can tell which action fired on which table and can still read the original key or mouse
 * event.
 */
package ru.dorrara.fx.form.action;

import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.scene.control.TableView;

/**
 * Событие действия над таблицей: действие, таблица и исходное событие
 */
public class JInvEvent<T> extends ActionEvent {

    private final JInvAction action;
    private final TableView<T> control;
    private final Event event;

    public JInvEvent(JInvAction action, TableView<T> control, Event event) {
        // The table is both source and target, so handlers reading getSource or getTarget get the
        // table.
        super(control, control);
        this.action = action;
        this.control = control;
        this.event = event;
    }

    public JInvAction getAction() {
        return action;
    }

    public TableView<T> getControl() {
        return control;
    }

    public Event getEvent() {
        return event;
    }
}
