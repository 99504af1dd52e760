package ru.dorrara.fx.form;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;

import ru.dorrara.dataset.SQLDataSet;
import ru.dorrara.fx.form.controls.JInvTable;
import ru.dorrara.fx.form.controls.JInvTableColumn;
import ru.dorrara.meta.EntityMetadataFactory;
import ru.dorrara.meta.IEntityMetaData;
import ru.dorrara.meta.IEntityProperty;

/**
 * Фильтр таблицы по F7: значение для каждого столбца (без учёта регистра; % и _ - шаблон), затем таблица
 * перечитывается. Столбец, замещающий другой (@ProxyFor), фильтрует замещаемый.
 */
public class F7FilterDialog {

    private static final String VALUES = "ru.dorrara.f7.values";

    @SuppressWarnings("unchecked")
    public static void show(JInvTable<?> table) {
        SQLDataSet<?> ds = (SQLDataSet<?>) table.getDataSetAdapter().getDataSet();
        IEntityMetaData<?> md = EntityMetadataFactory.getEntityMetaData(ds.getRowClass());
        Map<String, String> values = (Map<String, String>) table.getProperties().computeIfAbsent(VALUES, k -> new LinkedHashMap<>());
        ResourceBundle rb = AbstractBaseController.getResourceBundle(F7FilterDialog.class);

        Dialog<ButtonType> d = new Dialog<>();
        d.setTitle(rb.getString("TITLE"));
        if (table.getScene() != null)
            d.initOwner(table.getScene().getWindow());
        GridPane grid = new GridPane();
        grid.setHgap(6);
        grid.setVgap(4);
        Map<String, TextField> fields = new LinkedHashMap<>();
        for (TableColumn<?, ?> c : table.getColumns()) {
            if (!(c instanceof JInvTableColumn))
                continue;
            String column = column(md, ((JInvTableColumn<?, ?>) c).getFieldName());
            if (column == null || fields.containsKey(column))
                continue;
            TextField f = new TextField(values.get(column));
            f.setId("F7_" + column);
            grid.addRow(fields.size(), new Label(((JInvTableColumn<?, ?>) c).getF7Title()), f);
            fields.put(column, f);
        }
        d.getDialogPane().setContent(grid);
        d.getDialogPane().getButtonTypes().addAll(ButtonType.OK, ButtonType.CANCEL);
        if (d.showAndWait().orElse(ButtonType.CANCEL) != ButtonType.OK)
            return;

        StringBuilder where = new StringBuilder();
        values.clear();
        fields.forEach((column, f) -> {
            if (f.getText() == null || f.getText().trim().isEmpty())
                return;
            values.put(column, f.getText().trim());
            String p = "F7_" + values.size();
            where.append(where.length() > 0 ? " AND " : "")
                    .append("UPPER(CAST(").append(column).append(" AS VARCHAR2(4000))) LIKE UPPER(:").append(p).append(')');
            ds.setParameter(p, f.getText().trim());
        });
        ds.setFilter(where.toString(), true, false);
        table.executeQuery();
    }

    /**
     * Столбец базы данных для поля (null - поле не хранится)
     */
    @SuppressWarnings("rawtypes")
    private static String column(IEntityMetaData<?> md, String field) {
        IEntityProperty p = field == null ? null : md.getProperty(field);
        if (p != null && p.getProxyFor() != null)
            p = p.getProxyFor();
        return p == null || p.isTransient() ? null : p.getColumnInfo().getName();
    }
}
