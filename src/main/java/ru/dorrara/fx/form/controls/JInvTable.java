/*
 * Table view over a data-set adapter that also manages a list of typed actions. setAction builds
 * an action of a given type, replaces any earlier action of that type, and exposes it three ways:
 * its hot keys through the table's key handler, a context-menu item, and a toolbar button.
 * setToolBar decides once, from whether the toolbar was empty, whether buttons are added or
 * existing standard buttons are wired. executeQuery reloads the data set and sends failures to the
 * form controller; in choice mode a double click fires the form's OK.
 */
package ru.dorrara.fx.form.controls;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import com.sun.javafx.scene.control.VirtualScrollBar;

import javafx.beans.property.BooleanProperty;
import javafx.collections.ObservableList;
import javafx.geometry.Orientation;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.Button;
import javafx.scene.control.TableColumn;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TableView;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;

import ru.dorrara.dataset.DataSetException;
import ru.dorrara.dataset.ISQLDataSet;
import ru.dorrara.dataset.fx.DSFXAdapter;
import ru.dorrara.fx.form.AbstractBaseController;
import ru.dorrara.fx.form.ActionFactory;
import ru.dorrara.fx.form.JInvFXFormController;
import ru.dorrara.fx.form.action.IAction;
import ru.dorrara.fx.form.action.JInvAction;
import ru.dorrara.fx.form.action.JInvEvent;
import ru.dorrara.icons.IconFactory;

/**
 * Таблица формы над набором данных. Действия (setAction) получают свои клавиши, пункт контекстного меню таблицы
 * и кнопку на её панели, если панель отдана под действия; в режиме выбора двойной щелчок по строке нажимает OK.
 */
public class JInvTable<T> extends TableView<T> {

    private DSFXAdapter<T> dataSetAdapter;
    private JInvToolBar toolBar;
    /**
     * True when the toolbar was empty at setToolBar, so the table adds its own action buttons;
     * false means existing buttons are matched by the userData type name.
     */
    private boolean actionBar;
    /**
     * Holds at most one action per type, in the order they were set, because setAction removes the
     * old action before adding the new one.
     */
    private final List<IAction> actionList = new ArrayList<>();

    public JInvTable() {
        init();
    }

    public JInvTable(ObservableList<T> items) {
        super(items);
        init();
    }

    private void init() {
        setPlaceholder(new Label(AbstractBaseController.getResourceBundle(JInvTable.class).getString("NO_DATA")));
        addEventHandler(KeyEvent.KEY_PRESSED, e -> {
            // The first action whose hot keys match gets a JInvEvent carrying the key event, and
            // the key is consumed so it goes no further.
            for (IAction a : actionList)
                if (a.getHotKey().stream().anyMatch(k -> k.match(e))) {
                    a.handle(new JInvEvent<>((JInvAction) a, this, e));
                    e.consume();
                    return;
                }
        });
        setOnMouseClicked(e -> {
            AbstractBaseController<?> c = getController();
            // Only a double primary click in a form opened in VM_CHOICE mode confirms; outside a
            // form the controller is null and nothing happens.
            if (e.getButton() == MouseButton.PRIMARY && e.getClickCount() == 2 && c != null
                    && c.getFormMode() == AbstractBaseController.FormModeEnum.VM_CHOICE)
                JInvFXFormController.fireOK(this);
        });
    }

    public DSFXAdapter<T> getDataSetAdapter() {
        return dataSetAdapter;
    }

    public void setDataSetAdapter(DSFXAdapter<T> dataSetAdapter) {
        this.dataSetAdapter = dataSetAdapter;
    }

    public JInvFXFormController<?> getController() {
        return (JInvFXFormController<?>) Controls.getControllerFromControl(this);
    }

    /**
     * Панель инструментов таблицы; пустая панель получает кнопки действий таблицы
     */
    public void setToolBar(JInvToolBar toolBar) {
        this.toolBar = toolBar;
        // Actions set before the toolbar are placed now; this flag also steers later setAction
        // calls, even if the toolbar's items change afterwards.
        actionBar = toolBar.getItems().isEmpty();
        if (actionBar)
            actionList.forEach(this::addButton);
        else
            actionList.forEach(this::bindButton);
    }

    /**
     * Стандартная кнопка панели (JInvToolBar.setStandartActions) выполняет действие таблицы
     */
    private void bindButton(IAction a) {
        // Every Button whose userData equals the action type name gets the action as its handler
        // and is enabled; non-buttons with that tag are skipped.
        toolBar.getItems().stream().filter(n -> a.getActionType().name().equals(n.getUserData()) && n instanceof Button)
                .forEach(n -> {
                    ((Button) n).setOnAction(a);
                    n.setDisable(false);
                });
    }

    private void addButton(IAction a) {
        Button b = ActionFactory.createButton(a.getActionType(), a);
        // The type name in userData lets a later setAction of the same type find and remove this
        // button.
        b.setUserData(a.getActionType().name());
        toolBar.getItems().add(b);
    }

    /**
     * Панель для кнопок фильтра таблицы: панель инструментов таблицы
     */
    public JInvToolBar getFilterToolbar() {
        // A toolbar created here never goes through setToolBar, so actionBar stays false and later
        // setAction calls only wire matching buttons on it.
        if (toolBar == null)
            toolBar = new JInvToolBar();
        return toolBar;
    }

    /**
     * Назначить действие таблице (заменяет действие того же вида)
     */
    public void setAction(ActionFactory.ActionTypeEnum type, EventHandler<ActionEvent> handler) {
        actionList.removeIf(a -> a.getActionType() == type);
        JInvAction a = (JInvAction) ActionFactory.createAction(type, null);
        // Events that are already JInvEvents, as hot-key events are, pass through unchanged;
        // menu-item and button ActionEvents are wrapped, so the handler always receives a
        // JInvEvent with this action and table.
        a.setHandler(ev -> handler.handle(ev instanceof JInvEvent ? ev : new JInvEvent<>(a, this, ev)));
        actionList.add(a);
        if (getContextMenu() == null)
            setContextMenu(new ContextMenu());
        // Drops the previous menu item of this type, so repeated setAction calls leave a single
        // item.
        getContextMenu().getItems().removeIf(m -> type.name().equals(m.getUserData()));
        MenuItem mi = new MenuItem(a.getToolTip(), IconFactory.getLabel(a.getIcon()));
        mi.setUserData(type.name());
        // Only the first hot key appears as the menu accelerator; every hot key still works
        // through the key handler.
        if (!a.getHotKey().isEmpty())
            mi.setAccelerator(a.getHotKey().get(0));
        mi.setOnAction(a);
        getContextMenu().getItems().add(mi);
        // With an action bar, the old button of this type is replaced by a new one; otherwise,
        // once a toolbar exists, its matching standard buttons are rewired.
        if (actionBar) {
            toolBar.getItems().removeIf(n -> type.name().equals(n.getUserData()));
            addButton(a);
        } else if (toolBar != null)
            bindButton(a);
    }

    public List<IAction> getActionList() {
        return actionList;
    }

    /**
     * Перечитать набор данных таблицы; post получает (успешно ли, ошибка)
     */
    public void executeQuery(BiConsumer<Boolean, Throwable> post) {
        // Data-set and runtime failures reach post as false with the exception instead of
        // propagating; on success post gets true and null.
        try {
            ((ISQLDataSet<T>) dataSetAdapter.getDataSet()).executeQuery();
        } catch (DataSetException | RuntimeException ex) {
            post.accept(false, ex);
            return;
        }
        post.accept(true, null);
    }

    /**
     * Перечитать набор данных таблицы; ошибка показывается формой
     */
    public void executeQuery() {
        executeQuery((ok, ex) -> {
            if (ok)
                return;
            // Outside a form no controller can show the failure, so it is rethrown wrapped in
            // IllegalStateException.
            if (getController() == null)
                throw new IllegalStateException(ex);
            getController().handleException(ex);
        });
    }

    /**
     * Все столбцы таблицы, включая вложенные, в порядке обхода
     */
    public List<TableColumn<T, ?>> getAllColumns() {
        List<TableColumn<T, ?>> all = new ArrayList<>();
        addColumns(getColumns(), all);
        return all;
    }

    /**
     * Pre-order: each column comes before its nested columns, so a group G with children A and B
     * gives G, A, B.
     */
    private static <T> void addColumns(List<TableColumn<T, ?>> cols, List<TableColumn<T, ?>> all) {
        for (TableColumn<T, ?> c : cols) {
            all.add(c);
            addColumns(c.getColumns(), all);
        }
    }

    /**
     * Меню управления столбцами таблицы (видимость столбцов)
     */
    public BooleanProperty columnManagerProperty() {
        return tableMenuButtonVisibleProperty();
    }

    /**
     * Горизонтальная полоса прокрутки (есть после применения оформления таблицы)
     */
    public VirtualScrollBar getScrollHorisontal() {
        // Returns null until the skin has created its scroll bars, or when none of them is
        // horizontal.
        return (VirtualScrollBar) lookupAll(".scroll-bar").stream()
                .filter(n -> n instanceof VirtualScrollBar && ((VirtualScrollBar) n).getOrientation() == Orientation.HORIZONTAL)
                .findFirst().orElse(null);
    }
}
