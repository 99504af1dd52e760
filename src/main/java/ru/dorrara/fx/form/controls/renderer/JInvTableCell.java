/*
 * A table cell that shows its item as a string, then passes itself and the item to an optional
 * renderer.
 */
package ru.dorrara.fx.form.controls.renderer;

import java.util.function.BiConsumer;

import javafx.scene.control.TableCell;

import ru.dorrara.utils.converter.TypeConverter;

/**
 * Ячейка таблицы: текст значения, затем своё оформление (renderer)
 */
public class JInvTableCell<S, T> extends TableCell<S, T> implements IColoredCell<S> {

    private final BiConsumer<JInvTableCell<S, T>, T> renderer;

    public JInvTableCell(BiConsumer<JInvTableCell<S, T>, T> renderer) {
        this.renderer = renderer;
    }

    /**
     * Запись строки ячейки
     */
    @Override
    public S getPojo() {
        return getTableRow() == null ? null : getTableRow().getItem();
    }

    @Override
    protected void updateItem(T item, boolean empty) {
        super.updateItem(item, empty);
        // Cells are reused across rows, so a graphic or tooltip left by the renderer for the
        // previous item is cleared first.
        setGraphic(null);
        setTooltip(null);
        if (empty) {
            setText(null);
            return;
        }
        // A null item still reaches the renderer, with empty text; only empty cells skip it.
        setText(item == null ? null : TypeConverter.convert(item, String.class));
        if (renderer != null)
            renderer.accept(this, item);
    }
}
