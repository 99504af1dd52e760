package ru.dorrara.bicomp.control.fxattributes;

import java.util.function.Function;
import java.util.function.Supplier;

import javafx.collections.ObservableList;

import ru.dorrara.dataset.ISQLExpression;

/**
 * 
 * интерфейс для работы на уровне DS
 * @see FXAttributePane FXAttributePane
 * 
 */
public interface IAttributeTRN {

    /**
     * Добавить значение реквизита.
     */
    public void addItem(IPTrnAttrView item);

    /**
     * Удалить значение реквизита.
     */
    public void removeItem(IPTrnAttrView item);

    /**
     *
     * @return Текущее значение реквизита
     */
    public IPTrnAttrView getCurrentItem();

    /**
     * 
     * @return Список значений реквизитов
     */
    public ObservableList<IPTrnAttrView> getListItem();

    /**
     * Очистить DS
     */
    public void clear();
    
    /**
     * Загрузить список
     * @return  кол-во 
     */
    public int loadItems(Class<? extends IPTrnAttrView> cl, ISQLExpression expr);


    /**
     * The supplier reads the current item on every call, so it follows later selection changes.
     * When there is no current item it yields null and does not call fnc.
     */
    default <T> Supplier<T> getCurrentItem(Function<IPTrnAttrView, T> fnc) {
        return () -> getCurrentItem() == null ? null : fnc.apply(getCurrentItem());
    }

}
