package ru.dorrara.bicomp.control.fxcglistpane;

import java.util.function.Function;
import java.util.function.Supplier;

import javafx.collections.ObservableList;

import ru.dorrara.dataset.ISQLExpression;
import ru.dorrara.fx.form.ViewContext;
import ru.dorrara.tc.TaskContext;

/**
 * This is the callback contract the toolbar uses to change the list it serves. FXCGListPane
 * implements it.
 */
public interface ICGToolBarListner {
    //<editor-fold defaultstate="collapsed" desc="ITEM LIST">
    /**
     * Add object in list
     *
     * @param item object
     */
    void addItem(Pcg item);

    /**
     * Delete item from list
     *
     * @param item object
     */
    void removeItem(Pcg item);

    /**
     * Get current item
     *
     * @return current item
     */
    Pcg getCurrentItem();

    /**
     * Set new current item
     *
     * @param item object
     */
    void setCurrentItem(Pcg item);

    /**
     * List All items
     *
     * @return списке записей
     */
    ObservableList<Pcg> getListItem();
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="INTERFACE">

    /**
     * Контекст задачи
     *
     * @return текущий контекст
     */
    TaskContext getTaskContext();

    /**
     * View Context
     *
     * @return view context
     */
    ViewContext getViewContext();

    /**
     * Clear list
     * delete all items from list
     */
    void clear();

    /**
     * Load items list using specified where expression.
     *
     * @param expr User expression
     * @param cl   Class
     * @return Count list
     */
    int loadItems(Class<? extends Pcg> cl, ISQLExpression expr);

    /**
     * Get current item as functional.
     *
     * @param fnc Function for
     * @return Supplier
     */
    default <T> Supplier<T> getCurrentItem(Function<Pcg, T> fnc) {
        // The current item is read on each get(), not when the supplier is made. With no current
        // item the result is null and fnc is not called.
        return () -> getCurrentItem() == null ? null : fnc.apply(getCurrentItem());
    }
    //</editor-fold>

    /**
     * Remove current item
     */
    void removeCurrentItem();
}
