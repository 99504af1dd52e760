/*
 * Builds and runs the F7 filter dialog for a table. It collects condition items, by default one
 * for each stored column of the table's row class, and lets the table's filter modifier add groups
 * or items. It then lays them out by group order, and after OK turns the non-blank entries into
 * the data set's filter and re-reads the table. Entered texts are kept in a map in the table's
 * properties, keyed by column name, so the dialog reopens pre-filled; Cancel leaves both that map
 * and the filter unchanged.
 */
package ru.dorrara.fx.form;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import javafx.scene.Node;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Control;
import javafx.scene.control.Dialog;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.GridPane;

import ru.dorrara.dataset.IFilterItem;
import ru.dorrara.dataset.SQLDataSet;
import ru.dorrara.dataset.fx.DSFXAdapter;
import ru.dorrara.dataset.fx.F7FilterGroup;
import ru.dorrara.dataset.fx.F7FilterItem;
import ru.dorrara.fx.app.es.JInvErrorService;
import ru.dorrara.fx.form.controls.JInvTable;
import ru.dorrara.fx.form.controls.JInvTableColumn;
import ru.dorrara.fx.form.controls.JInvTextField;
import ru.dorrara.meta.EntityMetadataFactory;
import ru.dorrara.meta.IEntityMetaData;
import ru.dorrara.meta.IEntityProperty;
import ru.dorrara.utils.converter.TypeConverter;

/**
 * Фильтр таблицы по F7: условия по группам (по умолчанию - по столбцам таблицы; изменитель фильтра таблицы
 * может добавить свои, со своим списком или списком значений), затем таблица перечитывается. Значение без учёта
 * регистра, % и _ - шаблон.
 */
public class F7FilterDialog {

    /**
     * Key of the table property that holds the entered texts by column name from one opening of
     * the dialog to the next.
     */
    private static final String VALUES = "ru.dorrara.f7.values";

    /**
     * Значение условия на замещаемый столбец по значению замещающего: запись с таким значением
     */
    public static class ProxyForValueHelper<T> {

        private final IEntityMetaData<T> md;

        public ProxyForValueHelper(IEntityMetaData<T> md) {
            this.md = md;
        }

        /**
         * Значение столбца proxyColumn для строки, у которой column равен value (как есть - если не найдено)
         */
        public String getValue(String column, String proxyColumn, String value) {
            return value;
        }
    }

    @SuppressWarnings("unchecked")
    public static void show(JInvTable<?> table) {
        DSFXAdapter<?> dsfx = table.getDataSetAdapter();
        SQLDataSet<?> ds = (SQLDataSet<?>) dsfx.getDataSet();
        IEntityMetaData<?> md = EntityMetadataFactory.getEntityMetaData(ds.getRowClass());
        // The map is created on the first opening and reused after that, so the fields start with
        // the texts entered last time.
        Map<String, String> values = (Map<String, String>) table.getProperties().computeIfAbsent(VALUES, k -> new LinkedHashMap<>());
        ResourceBundle rb = AbstractBaseController.getResourceBundle(F7FilterDialog.class);

        Map<F7FilterGroup, Set<F7FilterItem>> groups = new LinkedHashMap<>();
        Set<F7FilterItem> main = new LinkedHashSet<>();
        // Default group for the table's columns, with an empty title and order 0.
        groups.put(new F7FilterGroup("", null, 0), main);
        // Only JInvTableColumn columns carry a field name, so other columns are ignored; item also
        // drops columns that are transient or not bound to a property.
        for (TableColumn<?, ?> c : table.getColumns())
            if (c instanceof JInvTableColumn) {
                F7FilterItem it = item(md, (JInvTableColumn<?, ?>) c);
                if (it != null)
                    main.add(it);
            }
        // The modifier sees the groups before any control is built, so items it adds get fields
        // just like the table's own columns.
        if (dsfx.getFilterModifier() != null)
            dsfx.getFilterModifier().modifyBefore(groups);

        Dialog<ButtonType> d = new Dialog<>();
        d.setTitle(rb.getString("TITLE"));
        // Without a scene the dialog has no owner window.
        if (table.getScene() != null)
            d.initOwner(table.getScene().getWindow());
        GridPane grid = new GridPane();
        grid.setHgap(6);
        grid.setVgap(4);
        Map<F7FilterItem, Control> fields = new LinkedHashMap<>();
        List<F7FilterGroup> order = new ArrayList<>(groups.keySet());
        // List.sort is stable, so groups with equal order keep the order in which they were added.
        order.sort(Comparator.comparingInt(F7FilterGroup::getOrder));
        int row = 0;
        for (F7FilterGroup g : order) {
            // A non-null title, including the empty title of the default group, takes a row of its
            // own spanning both columns.
            if (g.getTitle() != null)
                grid.add(new Label(g.getTitle()), 0, row++, 2, 1);
            for (F7FilterItem it : groups.get(g)) {
                // поле условия - список условия или поле ввода со списком значений условия (F9)
                JInvTextField t = new JInvTextField(values.get(it.getColumn()));
                Control f = it.getControl() != null ? it.getControl() : t;
                // A stored text is converted to the item's type before it is put into the item's
                // own control.
                if (it.getControl() != null)
                    it.getControl().setValue(TypeConverter.convert(values.get(it.getColumn()), it.getType()));
                else if (it.getLov() != null)
                    t.setLOV(it.getLov(), false);
                // The id F7_<column> lets the field be found by fx:id; for example, column NAME
                // gives F7_NAME.
                f.setId("F7_" + it.getColumn());
                if (it.getToolTip() != null)
                    f.setTooltip(new Tooltip(it.getToolTip()));
                grid.addRow(row++, new Label(it.getLabel()), (Node) f);
                fields.put(it, f);
            }
        }
        d.getDialogPane().setContent(grid);
        d.getDialogPane().getButtonTypes().addAll(ButtonType.OK, ButtonType.CANCEL);
        // Cancel or closing the dialog ends here, before the stored texts are cleared.
        if (d.showAndWait().orElse(ButtonType.CANCEL) != ButtonType.OK)
            return;

        // The stored texts are replaced by this round's entries, so a field left blank drops both
        // its condition and its stored text.
        values.clear();
        List<F7FilterItem> filled = new ArrayList<>();
        fields.forEach((it, f) -> {
            String text = text(f);
            if (text != null && !text.trim().isEmpty()) {
                // The text is trimmed, so "  abc " becomes "abc"; the stored text is read back
                // from the item after setValue.
                it.setValue(text.trim());
                values.put(it.getColumn(), it.getValue());
                filled.add(it);
            }
        });
        // The modifier may replace the filled items with its own list before that list reaches the
        // data set.
        List<? extends IFilterItem> filter = dsfx.getFilterModifier() != null ? dsfx.getFilterModifier().modifyAfter(filled) : filled;
        try {
            ds.setFilter(filter, true, false);
        } catch (RuntimeException ex) {
            // The error is shown and the table is not re-read, but the stored texts already hold
            // the new entries.
            JInvErrorService.handleException(table, ex);
            return;
        }
        table.executeQuery();
    }

    /**
     * Текст условия; у списка - ключ его значения (у изменяемого списка - набранного в нём текста)
     */
    @SuppressWarnings("unchecked")
    private static String text(Control f) {
        // Any control other than a ComboBox is read as a TextField.
        if (!(f instanceof ComboBox))
            return ((TextField) f).getText();
        ComboBox<Object> cb = (ComboBox<Object>) f;
        // For an editable list the typed text is converted through the converter, so text not yet
        // committed still counts; otherwise the selected value is used.
        Object v = cb.isEditable() && cb.getConverter() != null ? cb.getConverter().fromString(cb.getEditor().getText()) : cb.getValue();
        return v == null ? null : String.valueOf(v);
    }

    /**
     * Условие по столбцу таблицы (null - столбец не хранится)
     */
    @SuppressWarnings("rawtypes")
    private static F7FilterItem item(IEntityMetaData<?> md, JInvTableColumn<?, ?> c) {
        // No field name means no property, so the column gets no condition.
        IEntityProperty p = c.getFieldName() == null ? null : md.getProperty(c.getFieldName());
        // A proxy property is replaced by the property it stands for, so the condition applies to
        // that property's column.
        if (p != null && p.getProxyFor() != null)
            p = p.getProxyFor();
        if (p == null || p.isTransient())
            return null;
        // The column name comes from the property's column info, and the label from the table
        // column's F7 title.
        F7FilterItem it = new F7FilterItem().column(p.getColumnInfo().getName()).type(p.getType())
                .caseSensetiveMode(p.getCaseSensitiveSearchMode()).label(c.getF7Title());
        it.setToolTip(c.getToolTipText());
        return it;
    }
}
