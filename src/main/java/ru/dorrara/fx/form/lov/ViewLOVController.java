/*
 * Choice dialog for JInvLOV. init creates one table column per LOV column, binds the LOV's SQL
 * data set, adds a search pane seeded with the filter text and runs the query. On OK the current
 * row goes to JInvLOV.choose, which sets the LOV value and its bound properties.
 */
package ru.dorrara.fx.form.lov;

import java.util.Map;

import javafx.fxml.FXML;

import ru.dorrara.dataset.SQLDataSet;
import ru.dorrara.dataset.fx.DSFXAdapter;
import ru.dorrara.fx.form.ActionFactory;
import ru.dorrara.fx.form.JInvFXFormController;
import ru.dorrara.fx.form.controls.JInvLovSearchPane;
import ru.dorrara.fx.form.controls.JInvTable;
import ru.dorrara.fx.form.controls.JInvTableColumn;
import ru.dorrara.fx.form.controls.JInvToolBar;

/**
 * Форма выбора для {@link JInvLOV}: столбцы списка, поиск, OK - выбранная строка
 */
public class ViewLOVController extends JInvFXFormController<JInvLOV> {

    static final String FILTER = "FILTER";

    @FXML
    private JInvTable<Map<String, Object>> table;
    @FXML
    private JInvToolBar toolBar;

    private SQLDataSet<Map<String, Object>> ds;

    @Override
    protected void init() throws Exception {
        JInvLOV lov = getDataObject();
        setTitle(lov.getTitle() != null ? lov.getTitle() : getBundleString("VIEW.TITLE"));
        for (JInvLOVColumn c : lov.getColumnList()) {
            JInvTableColumn<Map<String, Object>, Object> col = new JInvTableColumn<>(c.getTitle());
            // Upper-cased to match the row map keys built by JInvLOV.createDataSet.
            col.setFieldName(c.getName().toUpperCase());
            // ширина -1 - обычная ширина столбца
            if (c.getWidth() >= 0)
                col.setPrefWidth(c.getWidth());
            table.getColumns().add(col);
        }
        // A new data set each time the dialog opens, so the parameters are read from the LOV as
        // they are now.
        ds = lov.createDataSet();
        DSFXAdapter.bind(ds, table, null, false);
        JInvLovSearchPane sp = new JInvLovSearchPane();
        toolBar.getItems().add(sp);
        // Unlike the entity dialog, there is no choice filter and no search column.
        sp.init(table, true, null, (String) getInitParameter(FILTER), null);
        sp.prefWidthProperty().bind(toolBar.widthProperty().subtract(15));
        table.setToolBar(toolBar);
        table.setAction(ActionFactory.ActionTypeEnum.REFRESH, e -> table.executeQuery());
        table.executeQuery();
    }

    @Override
    protected boolean onOK() {
        // With no current row OK is refused and the LOV value stays untouched.
        if (ds.getCurrentRow() == null)
            return false;
        getDataObject().choose(ds.getCurrentRow());
        return true;
    }
}
