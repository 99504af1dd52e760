/*
 * A sort button that finds its enclosing JInvTable, reorders and re-reads the table's SQL data
 * set, and tracks the sort direction. The last pressed button is kept in the table's properties
 * map, which all sort buttons of that table share, so pressing another button clears the previous
 * arrow and starts ascending.
 */
package ru.dorrara.fx.form.controls.sortbutton;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;

import ru.dorrara.dataset.DataSetException;
import ru.dorrara.dataset.IDataSet;
import ru.dorrara.dataset.SQLDataSet;
import ru.dorrara.fx.form.AbstractBaseController;
import ru.dorrara.fx.form.controls.Controls;
import ru.dorrara.fx.form.controls.JInvTable;

/**
 * Кнопка сортировки (в заголовке столбца таблицы): перечитывает набор данных таблицы с ORDER BY orderBy; повторное
 * нажатие меняет направление. Стрелка показывает направление у последней нажатой кнопки таблицы.
 */
public class JInvSortButton extends Button {

    /**
     * Свойство таблицы: последняя нажатая кнопка сортировки
     */
    private static final String CURRENT = "ru.dorrara.sortbutton.current";

    private String orderBy;
    private boolean ascending;

    public JInvSortButton() {
        setFocusTraversable(false);
        setOnAction(e -> sort());
    }

    /**
     * Выражение сортировки (SQL)
     */
    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    private JInvTable<?> getTable() {
        for (Node n = getParent(); n != null; n = n.getParent())
            if (n instanceof JInvTable)
                return (JInvTable<?>) n;
        return null;
    }

    private void sort() {
        JInvTable<?> table = getTable();
        // Without an expression, a table or an adapter, or with a non-SQL data set, the press does
        // nothing.
        if (orderBy == null || orderBy.isEmpty() || table == null || table.getDataSetAdapter() == null)
            return;
        IDataSet<?> ds = table.getDataSetAdapter().getDataSet();
        if (!(ds instanceof SQLDataSet))
            return;
        Object current = table.getProperties().get(CURRENT);
        // For example, the first press of a button sorts ascending, a second press of the same
        // button flips to DESC, and a press on another button resets to ascending.
        boolean asc = current != this || !ascending;
        try {
            ((SQLDataSet<?>) ds).setOrderBy(asc ? orderBy : orderBy + " DESC");
            ((SQLDataSet<?>) ds).executeQuery();
        } catch (DataSetException ex) {
            AbstractBaseController<?> c = Controls.getControllerFromControl(this);
            if (c != null)
                c.handleException(ex);
            // On failure the arrow, the stored current button and the direction are left
            // unchanged.
            return;
        }
        if (current instanceof JInvSortButton && current != this)
            ((JInvSortButton) current).setGraphic(null);
        table.getProperties().put(CURRENT, this);
        ascending = asc;
        setGraphic(new Label(asc ? "\u25b2" : "\u25bc"));
    }
}
