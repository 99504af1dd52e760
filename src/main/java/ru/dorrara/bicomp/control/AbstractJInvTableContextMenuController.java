package ru.dorrara.bicomp.control;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Objects;
import java.util.ResourceBundle;
import java.util.function.Consumer;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;

import ru.dorrara.bicomp.util.TableViewContextMenuHelper;
import ru.dorrara.dataset.XXIDataSet;
import ru.dorrara.fx.form.JInvFXFormController;
import ru.dorrara.fx.form.controls.JInvTable;

public abstract class AbstractJInvTableContextMenuController<T> {
    private final TableViewContextMenuHelper<T> helper;
    
    protected ResourceBundle bundle;
    
    public AbstractJInvTableContextMenuController(JInvTable<T> tab) {
        // The helper forwards each context menu request to afterContextMenuRequest.
        helper = new TableViewContextMenuHelper<>(tab, hlp -> {
            afterContextMenuRequest(hlp);
        });
    }
    /**
     * Метод инициализации контекстного меню {@link ContextMenu}.
     * Вызывается после создания контроллера.
     * @param menu контекстное меню
     */
    
    protected abstract void initContextMenu(final ContextMenu menu);
    /**
     * Вызывается после запроса контекстного меню
     */
    protected void afterContextMenuRequest(TableViewContextMenuHelper<T> helper) {}
    
    /**
     * @return набор данных, который связан с таблицей
     */
    public final XXIDataSet<T> getDataSet() {
        // Assumes the table's data set is an XXIDataSet. Any other kind fails with
        // ClassCastException.
        return (XXIDataSet<T>)getTableView().getDataSetAdapter().getDataSet();
    }
    
    /**
     * @return таблица, для которой инициализировали контекстное меню
     */
    public final JInvTable<T> getTableView() {
        return (JInvTable<T>) helper.getTableView();
    }
    
    public final TableViewContextMenuHelper<T> getHelper() {
        return helper;
    }
    
    public JInvFXFormController<?> getController() {
        return getTableView().getController();
    }
    
    /**
     * Returns resource bundle string
     *
     * @param key key
     * @return key string
     */
    public String getBundleString(String key) {
        // Loaded lazily, from the bundle of the concrete subclass.
        if (bundle == null) {
            bundle = JInvFXFormController.getResourceBundle(getClass());
        }

        return bundle.getString(key);
    }    
    
    /**
     * Создает menuItem, который связан со строкой {@code getHelper().getContextMenuTableRow()}
     * @param bundleKey ключ для текста
     * @param onAction обработчик
     * @return menuItem для контекстоного меню
     */
    public MenuItem createTableRowMenuItem(String bundleKey, Consumer<T> onAction) {
        // The action receives the data set's current row, not a row passed from the menu.
        return createTableRowMenuItem(bundleKey, 
                      null,
                      (event) -> onAction.accept(getDataSet().getCurrentRow()));
        
    }
    
    /**
     * Создает menuItem, который связан со строкой {@code getHelper().getContextMenuTableRow()}
     * @param bundleKey ключ для текста
     * @param graphic изображение пункта меню
     * @param handler обработчик
     * @return menuItem для контекстоного меню
     */
    public MenuItem createTableRowMenuItem(String bundleKey, Node graphic,
            EventHandler<ActionEvent> handler) {
        MenuItem mi = new MenuItem(getBundleString(bundleKey));
        // The item is disabled while the context menu has no table row.
        mi.disableProperty().bind(getHelper().contextMenuTableRowProperty().isNull());
        mi.setGraphic(graphic);
        mi.setOnAction(handler);
        return mi;
    }
    
    public static <S>  AbstractJInvTableContextMenuController<S> createContextMenuController (
            JInvTable<S> tab, Class<? extends AbstractJInvTableContextMenuController<S>> cl) {
        Objects.requireNonNull(tab, "Table is null");
        Objects.requireNonNull(cl, "Class is null");
        try {
            // The subclass must have a public constructor taking exactly one JInvTable argument.
            Constructor<? extends AbstractJInvTableContextMenuController<S>> constructor =
                    cl.getConstructor(JInvTable.class);
            
            AbstractJInvTableContextMenuController<S> ctrl = constructor.newInstance(tab);
            
            // An existing context menu is reused, so items are added to it. A new one is created
            // only when the table has none.
            if(tab.getContextMenu() == null) {
                tab.setContextMenu(new ContextMenu());
            }
            
            ctrl.initContextMenu(tab.getContextMenu());
            
            return ctrl;
        } catch (InstantiationException | IllegalAccessException | IllegalArgumentException 
                | InvocationTargetException | NoSuchMethodException | SecurityException ex) {
            // Every reflective failure, including an exception thrown by the constructor, is
            // rethrown unchecked.
            throw new RuntimeException(ex);
        }
    }
}
