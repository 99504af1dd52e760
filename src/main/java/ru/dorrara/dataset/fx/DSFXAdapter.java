/*
 * Keeps a JavaFX table and read-only text fields in step with a data set. Data set events are
 * handled on the FX thread: a finished execute reloads every item, row inserts, updates and
 * deletes patch the item list at the same index, and navigation selects and scrolls to the current
 * row and refills the bound fields. In the other direction, a selection made by the user moves the
 * data set's current row; the syncing flag stops selections made by the adapter itself from being
 * sent back. Marking with the space key and the F7 search action are switched on separately.
 */
package ru.dorrara.dataset.fx;

import java.util.List;
import java.util.Map;
import java.util.Set;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.TableRow;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

import ru.dorrara.dataset.DataSetEvent;
import ru.dorrara.dataset.IDataSet;
import ru.dorrara.dataset.IFilterItem;
import ru.dorrara.dataset.SQLDataSet;
import ru.dorrara.dataset.XXIDataSet;
import ru.dorrara.dataset.mark.IMarkable;
import ru.dorrara.fx.form.ActionFactory;
import ru.dorrara.fx.form.F7FilterDialog;
import ru.dorrara.fx.form.controls.Controls;
import ru.dorrara.fx.form.controls.JInvTable;
import ru.dorrara.fx.form.controls.JInvTextField;
import ru.dorrara.meta.EntityMetadataFactory;
import ru.dorrara.meta.IEntityProperty;
import ru.dorrara.tc.TaskContext;

/**
 * Связь набора данных с таблицей формы: строки таблицы следуют за записями набора, выбор строки - за текущей
 * записью (в обе стороны), связанные поля показывают поля текущей записи
 */
public class DSFXAdapter<T> extends DSControlAdapter<T> {

    /**
     * Изменение фильтра F7: до показа окна (группы и условия) и после (условия для базы данных)
     */
    public interface IFilterModifier {

        void modifyBefore(Map<F7FilterGroup, Set<F7FilterItem>> filterMap);

        /**
         * The result may hold any IFilterItem, so expression items can sit next to column
         * conditions.
         */
        List<? extends IFilterItem> modifyAfter(List<F7FilterItem> filterList);
    }

    private IFilterModifier filterModifier;

    private final IDataSet<T> ds;
    private final JInvTable<T> table;
    private final ObservableList<T> items = FXCollections.observableArrayList();
    private boolean enableFilter;
    private boolean enableMark;
    /**
     * True while the adapter itself changes items or the selection, so the selection listener
     * ignores those index changes.
     */
    private boolean syncing;

    @SuppressWarnings("unchecked")
    private DSFXAdapter(IDataSet<?> ds, JInvTable<?> table) {
        this.ds = (IDataSet<T>) ds;
        this.table = (JInvTable<T>) table;
        // The table shows the adapter's own list, which only data set events change.
        this.table.setItems(items);
        this.table.setDataSetAdapter(this);
        this.ds.addDataSetListener(e -> {
            // Only after-events reload, when the new rows are in place.
            if (e.isAfter())
                fx(this::reload);
        });
        this.ds.addRowListener(e -> fx(() -> {
            // Patching by the data set's row number keeps items in the same order as the data
            // set's rows; any other operation reloads the whole list.
            switch (e.getRowOperation()) {
                case INSERT:
                    items.add(e.getRowNum(), e.getNewRow());
                    break;
                case UPDATE:
                    items.set(e.getRowNum(), e.getNewRow());
                    break;
                case DELETE:
                    items.remove(e.getRowNum());
                    break;
                default:
                    reload();
            }
        }));
        this.ds.addNavigationListener(e -> fx(this::showCurrent));
        // A negative index means no selection and is not passed to the data set.
        this.table.getSelectionModel().selectedIndexProperty().addListener((o, ov, nv) -> {
            if (!syncing && nv.intValue() >= 0)
                this.ds.setCurrentRowNum(nv.intValue());
        });
    }

    public static <X> DSFXAdapter<X> bind(IDataSet<?> ds, JInvTable<?> table) {
        return new DSFXAdapter<>(ds, table);
    }

    /**
     * @param mark       - панель отметок (не используется, если null)
     * @param enableMark - разрешить отметку записей
     */
    public static <X> DSFXAdapter<X> bind(SQLDataSet<?> ds, JInvTable<?> table, Object mark, boolean enableMark) {
        DSFXAdapter<X> a = new DSFXAdapter<>(ds, table);
        if (enableMark && ds instanceof XXIDataSet)
            a.enableMark((XXIDataSet<X>) ds);
        return a;
    }

    /**
     * Отметка текущей записи пробелом; отмеченные строки выделены
     */
    @SuppressWarnings("unchecked")
    private void enableMark(XXIDataSet<T> xds) {
        enableMark = true;
        // Space toggles the mark of the data set's current row and is consumed so the table does
        // not handle the key as well.
        table.addEventHandler(KeyEvent.KEY_PRESSED, e -> {
            T row = xds.getCurrentRow();
            if (e.getCode() == KeyCode.SPACE && row instanceof IMarkable) {
                xds.setMark(row, !((IMarkable) row).isMark());
                e.consume();
            }
        });
        // Marked rows are bold; setMark fires a row UPDATE, which sets the item again in the list
        // so the row is updated with the new style.
        table.setRowFactory(t -> new TableRow<T>() {
            @Override
            protected void updateItem(T item, boolean empty) {
                super.updateItem(item, empty);
                // The style is reset to null for empty or unmarked rows because TableRow cells are
                // reused for other items.
                setStyle(!empty && item instanceof IMarkable && ((IMarkable) item).isMark() ? "-fx-font-weight: bold;" : null);
            }
        });
    }

    public boolean isEnableMark() {
        return enableMark;
    }

    public boolean hasMarkedRows() {
        return ds instanceof XXIDataSet && ((XXIDataSet<T>) ds).hasMarkedRows();
    }

    /**
     * Runs at once on the FX thread and otherwise queues the work there, so listeners work
     * whichever thread fires the data set event.
     */
    private static void fx(Runnable r) {
        if (Platform.isFxApplicationThread())
            r.run();
        else
            Platform.runLater(r);
    }

    private void reload() {
        syncing = true;
        try {
            // Replacing all items can move the selection; the syncing flag keeps that from
            // changing the data set's current row.
            items.setAll(ds.getRows());
        } finally {
            syncing = false;
        }
        // syncing is already reset here; showCurrent sets it again around its own selection
        // change.
        showCurrent();
    }

    private void showCurrent() {
        syncing = true;
        try {
            int i = ds.getCurrentRowNum();
            // A current row number outside the list, such as -1 for no current row, clears the
            // selection.
            if (i >= 0 && i < items.size()) {
                table.getSelectionModel().clearAndSelect(i);
                table.scrollTo(i);
            } else
                table.getSelectionModel().clearSelection();
        } finally {
            syncing = false;
        }
        // Bound fields are filled outside the syncing guard; with no current row each field is set
        // to null.
        T row = ds.getCurrentRow();
        for (BindControlInfo<T> b : bindedControls)
            Controls.setValue(b.getComponent(), row == null ? null : b.getClbk().call(row));
    }

    /**
     * Поля, показывающие поля текущей записи (только для чтения)
     */
    public void bindControl(JInvTextField... fields) {
        for (JInvTextField f : fields) {
            bindedControls.add(new BindControlInfo<>(f, row -> {
                // The property is looked up on the row's runtime class by the field's name at each
                // refresh; a class without that property shows null.
                IEntityProperty<T, ?> p = EntityMetadataFactory.<T>getEntityMetaData(row.getClass()).getProperty(f.getFieldName());
                return p == null ? null : p.invokeGetter(row);
            }));
            // Code that holds only the field can reach this adapter through PROPERTY.
            f.getProperties().put(PROPERTY, this);
            f.setReadOnly(true);
        }
        // Fills the new fields at once from the current row.
        fx(this::showCurrent);
    }

    @Override
    public IDataSet<T> getDataSet() {
        return ds;
    }

    /**
     * Удалить текущую запись из набора данных (не из БД)
     */
    public T removeCurrentRow() {
        return getDataSet().removeCurrentRow();
    }

    public T getCurRow() {
        return ds.getCurrentRow();
    }

    public TaskContext getTaskContext() {
        // Null when the data set is not SQL-backed.
        return ds instanceof SQLDataSet ? ((SQLDataSet<T>) ds).getTaskContext() : null;
    }

    public IFilterModifier getFilterModifier() {
        return filterModifier;
    }

    public void setFilterModifier(IFilterModifier filterModifier) {
        this.filterModifier = filterModifier;
    }

    public boolean isEnableFilter() {
        return enableFilter;
    }

    /**
     * Фильтр таблицы по F7; name - имя сохраняемого фильтра (не используется)
     */
    public void setEnableFilter(boolean enableFilter, Object filterGroup, String name) {
        setEnableFilter(enableFilter);
    }

    /**
     * Фильтр таблицы по F7 (действие "Поиск")
     */
    public void setEnableFilter(boolean enableFilter) {
        this.enableFilter = enableFilter;
        if (enableFilter)
            table.setAction(ActionFactory.ActionTypeEnum.SEARCH, e -> F7FilterDialog.show(table));
    }
}
