/*
 * Keeps records in an in-memory list with a cursor index, where -1 means no current row, and
 * notifies three listener lists: whole-set events, row insert, update and delete events, and
 * navigation when the cursor moves. Mutators shift the cursor so it stays on the same record, and
 * row events fire before the resulting navigation. Listener lists are copy-on-write, so a listener
 * may add or remove listeners while an event is being delivered. Subclasses load data through
 * setRows.
 */
package ru.dorrara.dataset;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiPredicate;
import java.util.function.Consumer;
import java.util.function.Predicate;

/**
 * Набор записей в памяти
 */
public class ArrayDataSet<T> implements IDataSet<T> {

    private Class<T> rowClass;
    protected final List<T> rows = new ArrayList<>();
    /**
     * -1 means no current row; -2 is a transient value that forces the next setCurrentRowNum to
     * fire navigation.
     */
    private int current = -1;

    private final List<IDataSetListener> dataSetListeners = new CopyOnWriteArrayList<>();
    private final List<IDataSetRowListener<T>> rowListeners = new CopyOnWriteArrayList<>();
    private final List<IDataSetNavigationListener<T>> navigationListeners = new CopyOnWriteArrayList<>();

    protected ArrayDataSet() {
    }

    public ArrayDataSet(Class<T> rowClass) {
        this.rowClass = rowClass;
    }

    @Override
    public Class<T> getRowClass() {
        return rowClass;
    }

    @SuppressWarnings("unchecked")
    public void setRowClass(Class<?> rowClass) {
        this.rowClass = (Class<T>) rowClass;
    }

    @Override
    public List<T> getRows() {
        // Returns a copy, so callers cannot change the stored rows; forEach walks this copy, so
        // its actions may modify the set.
        return new ArrayList<>(rows);
    }

    @Override
    public T getRow(int index) {
        // Any out-of-range index, including -1 and -2, yields null instead of throwing.
        return index >= 0 && index < rows.size() ? rows.get(index) : null;
    }

    @Override
    public boolean isEmpty() {
        return rows.isEmpty();
    }

    @Override
    public T getCurrentRow() {
        return getRow(current);
    }

    @Override
    public Integer getCurrentRowNum() {
        return current;
    }

    @Override
    public void setCurrentRowNum(int index) {
        // Indexes past the end clamp to the last row, e.g. 5 on a 3-row set becomes 2; on an empty
        // set this gives -1. Negative indexes are stored as given, and listeners fire only when
        // the index actually changes.
        int n = index < rows.size() ? index : rows.size() - 1;
        if (n != current) {
            current = n;
            DataSetNavigationEvent<T> e = new DataSetNavigationEvent<>(getCurrentRow());
            navigationListeners.forEach(l -> l.navigated(e));
        }
    }

    @Override
    public boolean findRow(Predicate<T> where) {
        for (int i = 0; i < rows.size(); i++)
            if (where.test(rows.get(i))) {
                setCurrentRowNum(i);
                return true;
            }
        return false;
    }

    @Override
    public <V> boolean findRow(BiPredicate<T, V> where, V value) {
        return findRow(r -> where.test(r, value));
    }

    @Override
    public void insertRow(T row, InsertRowModeEnum mode, boolean setCurrent) {
        insertRows(Collections.singletonList(row), mode, setCurrent);
    }

    /**
     * Записи вставляются подряд, в своём порядке; текущей (setCurrent) становится первая из них
     */
    @Override
    public void insertRows(List<? extends T> list, InsertRowModeEnum mode, boolean setCurrent) {
        // FIRST gives 0, AFTER_CURRENT gives current+1 when a row is current, otherwise rows go to
        // the end. With current 1, AFTER_CURRENT puts two new rows at 2 and 3.
        int first = mode == InsertRowModeEnum.FIRST ? 0
                : mode == InsertRowModeEnum.AFTER_CURRENT && current >= 0 ? current + 1 : rows.size();
        int i = first;
        for (T row : list) {
            rows.add(i, row);
            // Keeps the cursor on the same record when a row lands at or before it: with current
            // 2, inserting at 0 moves it to 3.
            if (current >= i)
                current++;
            fireRow(DataSetRowEvent.RowOperationEnum.INSERT, row, i++);
        }
        if (setCurrent && !list.isEmpty())
            setCurrentRowNum(first);
    }

    @Override
    public void updateCurrentRow(T row) {
        // Without a current row this throws; the list and cursor stay unchanged.
        if (current < 0)
            throw new IllegalStateException("No current row");
        rows.set(current, row);
        fireRow(DataSetRowEvent.RowOperationEnum.UPDATE, row, current);
    }

    @Override
    public T removeCurrentRow() {
        if (current < 0)
            return null;
        int i = current;
        T row = rows.remove(i);
        // Removing the last row moves to the new last row; removing the only row gives -1.
        current = -2; // навигация сработает всегда
        fireRow(DataSetRowEvent.RowOperationEnum.DELETE, row, i);
        setCurrentRowNum(i);
        return row;
    }

    @Override
    public void clear() {
        // Fired before and after clearing so listeners see both states; the cursor is reset
        // directly, so no navigation event is sent.
        fireDataSet(DataSetEvent.DataSetEventType.CLEAR, false);
        rows.clear();
        current = -1;
        fireDataSet(DataSetEvent.DataSetEventType.CLEAR, true);
    }

    @Override
    public void forEach(Consumer<? super T> action, Predicate<? super T> where) {
        for (T row : getRows())
            if (where == null || where.test(row))
                action.accept(row);
    }

    /**
     * Заменить все записи (после чтения из базы)
     */
    protected void setRows(List<T> list) {
        rows.clear();
        rows.addAll(list);
        // Forces a navigation event to row 0, or to -1 for an empty list, even if the cursor was
        // already 0.
        current = -2;
        setCurrentRowNum(0);
    }

    protected void fireDataSet(DataSetEvent.DataSetEventType type, boolean after) {
        DataSetEvent e = new DataSetEvent(type, after);
        dataSetListeners.forEach(l -> l.dataSetChanged(e));
    }

    protected void fireRow(DataSetRowEvent.RowOperationEnum op, T row, int rowNum) {
        DataSetRowEvent<T> e = new DataSetRowEvent<>(op, row, rowNum);
        rowListeners.forEach(l -> l.rowOperation(e));
    }

    @Override
    public void addDataSetListener(IDataSetListener l) {
        dataSetListeners.add(l);
    }

    @Override
    public void removeDataSetListener(IDataSetListener l) {
        dataSetListeners.remove(l);
    }

    @Override
    public void addRowListener(IDataSetRowListener<T> l) {
        rowListeners.add(l);
    }

    @Override
    public void removeRowListener(IDataSetRowListener<T> l) {
        rowListeners.remove(l);
    }

    @Override
    public void addNavigationListener(IDataSetNavigationListener<T> l) {
        navigationListeners.add(l);
    }

    @Override
    public void removeNavigationListener(IDataSetNavigationListener<T> l) {
        navigationListeners.remove(l);
    }
}
