package ru.dorrara.bicomp.util;

import java.util.function.Consumer;

import javafx.application.Platform;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ListChangeListener;
import javafx.scene.Node;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.input.ContextMenuEvent;
import javafx.scene.layout.StackPane;

import ru.dorrara.bicomp.action.ActionBiComp;
import ru.dorrara.bicomp.action.JInvMenuItemBiCompAction;
import ru.dorrara.fx.form.action.JInvKeyboardManager;
import ru.dorrara.fx.form.controls.Controls;

/**
 * Вспомогательный класс для упрощения работы с контекстным меню
 * {@link javafx.scene.control.TableView}
 *
 * @param <T> Тип объекта строки
 */
public class TableViewContextMenuHelper<T> {
    private final TableView<T> tableView;

    private final Consumer<TableViewContextMenuHelper<T>> afterContextMenuRequest;

    /**
     * Both properties are null when the menu was opened outside a cell; the row is also null
     * outside a row.
     */
    private final ObjectProperty<TableCell<T, ?>> contextMenuTableCell
            = new SimpleObjectProperty<>(this, "contextMenuTableCell");

    private final ObjectProperty<TableRow<T>> contextMenuTableRow
            = new SimpleObjectProperty<>(this, "contextMenuTableRow");

    /**
     * One shared instance, so it can be removed and added again without piling up duplicates.
     */
    private final ListChangeListener<MenuItem> menuItemListChangeListener = new MenuItemListChangeListener();

    /**
     * Конструктор класса
     *
     * @param tableView таблица для помошника
     */
    public TableViewContextMenuHelper(TableView<T> tableView) {
        this(tableView, null);
    }

    /**
     * Конструктор класса
     *
     * @param tableView таблица для помошника
     * @param afterContextMenuRequest Действие после открытия контекстного меню
     */
    public TableViewContextMenuHelper(TableView<T> tableView,
                                      Consumer<TableViewContextMenuHelper<T>> afterContextMenuRequest) {
        this.tableView = tableView;
        this.afterContextMenuRequest = afterContextMenuRequest;

        tableView.setOnContextMenuRequested(this::onContextMenuRequested);

        if (tableView.getContextMenu() != null) {
            tableView.getContextMenu().getItems().addListener(menuItemListChangeListener);
            tableView.getContextMenu().getItems().forEach(this::checkBiCompAction);
        }

        tableView.contextMenuProperty().addListener(new ContextMenuListener());
    }

    /**
     * @return таблица
     */
    public TableView<T> getTableView() {
        return tableView;
    }

    /**
     * Возвращает ячейку в которой вызвано контекстной меню. Если было вызвано
     * контекстное меню на заголовке таблицы, то возвращается <code>null</code>
     *
     * @return ячейку в которой вызвано контекстное меню
     */
    public TableCell<T, ?> getContextMenuTableCell() {
        return contextMenuTableCell.get();
    }

    /**
     * Возвращает строку в которой вызвано контекстной меню. Если было вызвано
     * контекстное меню на заголовке таблицы, то возвращается <code>null</code>
     *
     * @return строка в которой вызвано контекстной меню
     */
    public TableRow<T> getContextMenuTableRow() {
        return contextMenuTableRow.get();
    }

    public ReadOnlyObjectProperty<TableCell<T, ?>> contextMenuTableCellProperty() {
        return contextMenuTableCell;
    }

    public ReadOnlyObjectProperty<TableRow<T>> contextMenuTableRowProperty() {
        return contextMenuTableRow;
    }

    /**
     * Проверка пункта меню: для подменю проверяются вложенные пункты,
     * для действия {@link ActionBiComp} устанавливается контекст
     * {@link ActionBiComp#setActionContext} и регистрируется горячая клавиша
     *
     * @param mi мен.итем или подменю
     */
    private void checkBiCompAction(MenuItem mi) {
        if (mi instanceof Menu) {
            ((Menu) mi).getItems().removeListener(menuItemListChangeListener);
            ((Menu) mi).getItems().forEach(this::checkBiCompAction);
            ((Menu) mi).getItems().addListener(menuItemListChangeListener);
        } else if (mi instanceof JInvMenuItemBiCompAction) {
            ActionBiComp<?, ?> action = ((JInvMenuItemBiCompAction) mi).getAction();
            if (!action.isInitContext()) {
                action.setActionContext(Controls.getControllerFromControl(getTableView()));

                if (action.getHotKey() != null && !action.getHotKey().isEmpty()) {
                    JInvKeyboardManager.addAction(getTableView(), action);
                }
            }
        }
    }

    /**
     * Records the cell and row under the pointer before the menu is used, then calls the
     * after-request action.
     */
    private void onContextMenuRequested(ContextMenuEvent ev) {
        TableView<?> tv = (TableView<?>) ev.getSource();
        Node n = ev.getPickResult().getIntersectedNode();
        // Walks up from the picked node. Cells whose table is some other table are passed over, so
        // only cells of this table count.
        while (n != null && n != tv) {
            if (n instanceof TableCell && ((TableCell<?, ?>) n).getTableView() == tv) {
                // Unchecked cast; the cell is known to belong to this table's view, whose rows are
                // of type T.
                contextMenuTableCell.set((TableCell<T, ?>) n);
                contextMenuTableRow.set(contextMenuTableCell.get().getTableRow());

                if (afterContextMenuRequest != null) {
                    afterContextMenuRequest.accept(this);
                }
                return;
            }
            n = n.getParent();
        }
        contextMenuTableCell.set(null);

        // No cell was hit, but the event target is a row; the row is kept and the cell stays null.
        if (ev.getTarget() instanceof TableRow) {
            contextMenuTableRow.set((TableRow<T>) ev.getTarget());

            if (afterContextMenuRequest != null) {
                afterContextMenuRequest.accept(this);
            }
            return;
        } else {
            contextMenuTableRow.set(null);
        }

        // A StackPane directly under the table still runs the action, with both cell and row null.
        if (ev.getTarget() instanceof StackPane && ((StackPane)ev.getTarget()).getParent() == tv) {
            if (afterContextMenuRequest != null) {
                afterContextMenuRequest.accept(this);
            }
        } else if (tv.getContextMenu() != null) {
            // Any other target hides the menu. The hide is deferred with runLater so it takes
            // effect after the menu is shown for this event.
            Platform.runLater(tv.getContextMenu()::hide);
        }
    }

    /**
     * Листенер для мен.итема
     */
    class MenuItemListChangeListener implements ListChangeListener<MenuItem> {

        @Override
        public void onChanged(Change<? extends MenuItem> change) {
            while (change.next()) {
                // Only additions are checked; removed items keep any context and hot key already
                // set on them.
                if (change.wasAdded()) {
                    change.getAddedSubList().forEach(mi -> checkBiCompAction(mi));
                }
            }
        }
    }

    /**
     * Листенер для контекстного меню таблицы {@link TableView}
     */
    class ContextMenuListener implements ChangeListener<ContextMenu> {

        @Override
        public void changed(ObservableValue<? extends ContextMenu> observable, ContextMenu oldValue,
                            ContextMenu newValue) {
            // A new menu gets the listener, and its items are checked. A null menu needs nothing.
            if (newValue != null) {
                newValue.getItems().addListener(menuItemListChangeListener);
                newValue.getItems().forEach(TableViewContextMenuHelper.this::checkBiCompAction);
            }
        }

    }
}
