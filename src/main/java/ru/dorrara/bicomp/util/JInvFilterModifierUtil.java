/*
 * Edits a filter map whose F7FilterGroup keys each hold a set of F7FilterItem, and builds
 * F7FilterItem objects from table column state. moveBottomColumnsToFilterGroup collects the leaf
 * columns under a header column with the recursive fillListColumns. It then finds or creates the
 * group with the requested order and moves each leaf's item out of whichever group holds it into
 * that group. createF7FilterItem reads column, labels, controller and entity metadata through
 * F7FilterItemHelper, and its getters throw when the table's controller, data-set chain or named
 * column is absent.
 */
package ru.dorrara.bicomp.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.function.Predicate;

import javafx.scene.control.TableColumn;

import ru.dorrara.dataset.IDataSet;
import ru.dorrara.dataset.fx.DSFXAdapter;
import ru.dorrara.dataset.fx.F7FilterGroup;
import ru.dorrara.dataset.fx.F7FilterItem;
import ru.dorrara.db.entity.RegisterEnum;
import ru.dorrara.fx.form.JInvFXFormController;
import ru.dorrara.fx.form.controls.Controls;
import ru.dorrara.fx.form.controls.JInvTable;
import ru.dorrara.fx.form.controls.JInvTableColumn;
import ru.dorrara.fx.form.controls.JInvTableColumnDate;
import ru.dorrara.fx.form.lov.JInvEntityLov;
import ru.dorrara.meta.EntityMetadataFactory;
import ru.dorrara.meta.IEntityProperty;
import ru.dorrara.utils.S;

/**
 * Класс утилит для изменения структуры фильтра
 */
public class JInvFilterModifierUtil
{

    /**
     * сбор в список всех нижних колонок таблицы
     *
     * @param parentColumn родительская
     * @param result       список куда складываются колонки
     */
    private static void fillListColumns(TableColumn<?, ?> parentColumn, List<TableColumn<?, ?>> result)
    {
        // Throwing here gives a null parent a clear message instead of failing later inside
        // getColumns.
        if (parentColumn == null)
            throw new NullPointerException("ParentColumn is null");

        for (TableColumn<?, ?> tc : parentColumn.getColumns())
        {
            // Columns with no children are leaves and are collected; nested headers are walked
            // depth-first, so leaf order matches display order, e.g. parent with B(B1,B2) and C
            // yields [B1, B2, C].
            if (tc.getColumns().isEmpty())
                result.add(tc);
            else
                fillListColumns(tc, result);
        }
    }

    /**
     * Поиск опции в фильтре и удаление ее
     *
     * @param filterMap  структура фильтра
     * @param columnName название колонки
     * @return удаленный элемент
     */
    public static F7FilterItem removeFilterItemFromFilterMap(Map<F7FilterGroup, Set<F7FilterItem>> filterMap, String columnName)
    {
        // Only the first item whose column equals columnName is removed, scanning groups in
        // key-set order; columnName must be non-null because equals is called on it.
        for (F7FilterGroup fg : filterMap.keySet())
        {
            Iterator<F7FilterItem> fii = filterMap.get(fg).iterator();
            while (fii.hasNext())
            {
                F7FilterItem fi = fii.next();
                if (columnName.equals(fi.getColumn()))
                {
                    // Removing through the iterator keeps the set valid while it is being walked.
                    fii.remove();
                    return fi;
                }
            }
        }
        // Null means no group holds an item for that column, which callers treat as nothing to
        // move.
        return null;
    }

    /**
     * Поиск группы фильтра по условию
     *
     * @param filterMap структура фильтра
     * @param where     условие выборки группы
     * @return найденная группа или NULL
     */
    public static F7FilterGroup searchFilterGroup(Map<F7FilterGroup, Set<F7FilterItem>> filterMap, Predicate<F7FilterGroup> where)
    {
        // When several groups match, which one is returned depends on the map's key iteration
        // order.
        return filterMap.keySet().stream().filter(where::test).findFirst().orElse(null);
    }

    /**
     * Перемещение всех нижних колонок таблицы в группу фильтра
     *
     * @param filterMap        структура фильтра
     * @param parentColumn     колонка таблицы с которой стартует поиск вложенных колонок
     * @param filterGroupOrder порядок фильтра куда происходит перемещение
     */
    public static void moveBottomColumnsToFilterGroup(Map<F7FilterGroup, Set<F7FilterItem>> filterMap, JInvTableColumn<?, ?> parentColumn, int filterGroupOrder)
    {
        List<TableColumn<?, ?>> bc = new ArrayList<>();
        fillListColumns(parentColumn, bc);

        // Groups are matched by order number alone, so an existing group with that order is reused
        // whatever its name or title.
        F7FilterGroup fg = searchFilterGroup(filterMap, g -> filterGroupOrder == g.getOrder());

        if (fg == null)
        {
            // The new group's name falls back to the column id when the field name is null or
            // empty.
            String gn = parentColumn.getFieldName();
            if (gn == null || gn.isEmpty())
                gn = parentColumn.getId();

            fg = new F7FilterGroup(gn, parentColumn.getText(), filterGroupOrder);
            // A LinkedHashSet keeps the moved items in the order the leaf columns were visited.
            filterMap.put(fg, new LinkedHashSet<>());
        }

        for (TableColumn<?, ?> tc : bc)
        {
            if (tc instanceof JInvTableColumn)
            {
                // Leaves that are not JInvTableColumn, or that have no item in the map, are
                // skipped; an item already in the target group is removed and re-added, which
                // places it at the end of that set.
                F7FilterItem fi = removeFilterItemFromFilterMap(filterMap, ((JInvTableColumn<?, ?>) tc).getFieldName());
                if (fi != null)
                    filterMap.get(fg).add(fi);
            }
        }
    }


    /**
     * Создание {F7FilterItem} по состоянию колонки таблицы
     *
     * @param tab    таблица из которой берут данные для создания
     * @param column название колонки
     * @return созданный объект
     */
    public static F7FilterItem createF7FilterItem(JInvTable<?> tab, String column)
    {
        // Passing a null resource means labels come only from the controller's bundle.
        return createF7FilterItem(tab, column, null);
    }

    /**
     * Создание {F7FilterItem} по состоянию колонки таблицы
     *
     * @param tab      таблица из которой берут данные для создания
     * @param column   название колонки
     * @param resource набор строк для определения (title, tooltip)
     * @return созданный объект
     */
    public static F7FilterItem createF7FilterItem(JInvTable<?> tab, String column, ResourceBundle resource)
    {
        Objects.requireNonNull(tab, "JInvTable is null");
        Objects.requireNonNull(column, "ColumnName is null");

        F7FilterItemHelper helper = new F7FilterItemHelper(tab, column, resource);

        F7FilterItem item = new F7FilterItem();
        item.column(column);
        item.setLabel(helper.getTitle());
        item.setToolTip(helper.getTooltip());

        // allowIdx
        JInvTableColumn<?, ?> col = helper.getTableColumn();
        item.setIndexSearchAllowed(col.isIndexSearchAllowed());
        // The column was found among the table's top-level columns, so this is its zero-based
        // position there.
        item.setOrderInGroup(tab.getColumns().indexOf(col));

        // mask
        if (col instanceof JInvTableColumnDate)
            item.setMask(((JInvTableColumnDate) col).getDateFormat().getMask());

        // lov
        if (S.isNotNullOrEmpty(col.getLovClassName()))
            try
            {
                // A missing lov class is handed to the controller's exception handler and the item
                // is left without a lov; the remaining fields are still filled.
                item.setLov(JInvEntityLov.generateLov(col.getLovClassName(), helper.getController().getTaskContext(), item.getLabel()));
            } catch (ClassNotFoundException ex)
            {
                helper.getController().handleException(ex);
            }

        // type, caseSensetive
        IEntityProperty<?, ?> prop = helper.getEntityProperty();
        item.setType(prop.getType());
        // Without index search the case mode is forced to UPPER_CASE, ignoring the property's own
        // mode.
        item.setCaseSensetiveMode(col.isIndexSearchAllowed() ? prop.getCaseSensitiveSearchMode() : RegisterEnum.UPPER_CASE);

        // proxy
        IEntityProperty<?, ?> proxyFor = prop.getProxyFor();
        // The proxy item carries only the target column name and type, no label or lov.
        if (proxyFor != null)
            item.setProxyFor(new F7FilterItem()
                    .column(proxyFor.getColumnInfo().getName())
                    .type(proxyFor.getType())
            );

        return item;
    }


    /**
     * Helper класс для создания F7FilterItem
     */
    static class F7FilterItemHelper
    {
        final JInvTable<?>   tab;
        final String         column;
        final ResourceBundle resource;

        public F7FilterItemHelper(JInvTable<?> tab, String column, ResourceBundle resource)
        {
            this.tab = tab;
            this.column = column;
            this.resource = resource;
        }

        public JInvTableColumn<?, ?> getTableColumn()
        {
            // Only top-level columns are searched, matched by field name; an unknown name throws
            // instead of returning null.
            TableColumn<?, ?> col = tab.getColumns().stream()
                    .filter(tc ->
                            column.equals(Controls.getFieldNameFromTableColumn(tc))
                    ).findFirst()
                    .orElseThrow(() -> new RuntimeException(String.format("Column %s not found in table %s", column, tab)));

            return (JInvTableColumn<?, ?>) col;
        }

        public JInvFXFormController<?> getController()
        {
            return Objects.requireNonNull(tab.getController(), "JInvFXFormController is null");
        }

        public String getBundleString(String key)
        {
            // The supplied resource wins, but only for keys it contains, so absent keys fall
            // through to the controller's bundle.
            if (resource != null && resource.containsKey(key))
                return resource.getString(key);

            String bs = getController().getBundleString(key);
            // A bundle that echoes the key back is treated as having no entry, so the caller sees
            // null.
            if (key.equals(bs))
                bs = null;

            return bs;
        }

        public String getTitle()
        {
            // Lookup order is "<column>_F7", then "<column>", then the literal "<column>_F7"; for
            // column NAME with neither key the title is "NAME_F7".
            String title = getBundleString(String.format("%s_F7", column));

            if (title == null)
                title = getBundleString(column);

            if (title == null)
                title = String.format("%s_F7", column);

            return title;
        }

        public String getTooltip()
        {
            // No fallback here, so the tooltip is null when neither bundle has the key.
            return getBundleString(String.format("%s_TOOLTIP", column));
        }

        public IEntityProperty<?, ?> getEntityProperty()
        {
            // Each link from adapter to row class is checked separately so the exception names the
            // missing one.
            DSFXAdapter<?> dataSetAdapter = Objects.requireNonNull(tab.getDataSetAdapter(), "JInvTable.DataSetAdapter is null");
            IDataSet<?>    dataSet        = Objects.requireNonNull(dataSetAdapter.getDataSet(), "DataSetAdapter.DataSet is null");
            Class<?>       rowClass       = Objects.requireNonNull(dataSet.getRowClass(), "DataSet.RowClass is null");

            // The property is looked up by the same column name used to find the table column.
            return EntityMetadataFactory.getEntityMetaData(rowClass).getProperty(column);
        }
    }

}
