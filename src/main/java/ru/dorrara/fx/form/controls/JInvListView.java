/*
 * List view that renders its items through a settable string converter, installing the cell
 * factory when the converter is set.
 */
package ru.dorrara.fx.form.controls;

import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.util.StringConverter;

import ru.dorrara.fx.form.IChoiceControl;

/**
 * Список с текстом элементов через преобразователь
 */
public class JInvListView<T> extends ListView<T> implements IChoiceControl {

    private StringConverter<T> converter;

    public StringConverter<T> getConverter() {
        return converter;
    }

    public void setConverter(StringConverter<T> converter) {
        this.converter = converter;
        setCellFactory(lv -> new ListCell<T>() {
            @Override
            protected void updateItem(T item, boolean empty) {
                super.updateItem(item, empty);
                // Empty cells and null items get no text, so reused cells drop stale labels; with
                // a null converter an item falls back to toString.
                setText(empty || item == null ? null : converter != null ? converter.toString(item) : item.toString());
            }
        });
    }
}
