package ru.dorrara.dataset;

import java.util.List;
import java.util.function.BiPredicate;
import java.util.function.Consumer;
import java.util.function.Predicate;

/**
 * Набор записей с текущей записью и слушателями изменений
 */
public interface IDataSet<T> {

    /**
     * Куда вставить запись
     */
    enum InsertRowModeEnum {
        FIRST, LAST, AFTER_CURRENT
    }

    /**
     * Сколько записей читать
     */
    enum DataQueryModeEnum {
        ALL_ROWS, SINGLE_ROW
    }

    Class<T> getRowClass();

    List<T> getRows();

    T getRow(int index);

    boolean isEmpty();

    /**
     * Сколько записей прочитано
     */
    default int getLoadedRowCount() {
        return getRows().size();
    }

    /**
     * Текущая запись (null, если нет)
     */
    T getCurrentRow();

    /**
     * Номер текущей записи (с 0; -1 - нет)
     */
    Integer getCurrentRowNum();

    void setCurrentRowNum(int index);

    /**
     * Сделать текущей первую запись, удовлетворяющую условию
     * @return найдена ли запись
     */
    boolean findRow(Predicate<T> where);

    <V> boolean findRow(BiPredicate<T, V> where, V value);

    /**
     * Вставить запись
     * @param setCurrent - сделать её текущей
     */
    void insertRow(T row, InsertRowModeEnum mode, boolean setCurrent);

    void insertRows(List<? extends T> rows, InsertRowModeEnum mode, boolean setCurrent);

    /**
     * Заменить текущую запись
     */
    void updateCurrentRow(T row);

    T removeCurrentRow();

    void clear();

    /**
     * Выполнить action для записей, удовлетворяющих where (null - для всех)
     */
    void forEach(Consumer<? super T> action, Predicate<? super T> where);

    void addDataSetListener(IDataSetListener l);

    void removeDataSetListener(IDataSetListener l);

    void addRowListener(IDataSetRowListener<T> l);

    void removeRowListener(IDataSetRowListener<T> l);

    void addNavigationListener(IDataSetNavigationListener<T> l);

    void removeNavigationListener(IDataSetNavigationListener<T> l);
}
