/*
 * Choice dialog for JInvEntityLov. init builds the table columns from the LOV's value column
 * followed by the entity's metadata columns, binds the LOV's data set to the table, adds a search
 * pane and runs the query. The data set is created once by ds() and is then shared by the table,
 * getChoice and onOK. OK does not go through while no row is current.
 */
package ru.dorrara.fx.form.lov;

import java.util.ArrayList;
import java.util.List;
import java.util.MissingResourceException;

import javafx.fxml.FXML;

import ru.dorrara.dataset.SQLDataSet;
import ru.dorrara.dataset.fx.DSFXAdapter;
import ru.dorrara.fx.form.ActionFactory;
import ru.dorrara.fx.form.JInvFXFormController;
import ru.dorrara.fx.form.controls.JInvLovSearchPane;
import ru.dorrara.fx.form.controls.JInvTable;
import ru.dorrara.fx.form.controls.JInvTableColumn;
import ru.dorrara.fx.form.controls.JInvToolBar;
import ru.dorrara.meta.EntityMetadataFactory;
import ru.dorrara.meta.IEntityProperty;

/**
 * Общая форма выбора записи для {@link JInvEntityLov}: столбец значения первым, затем остальные столбцы
 * сущности (заголовки - из ресурсов класса LOV по имени столбца)
 */
public class ViewEntityLovController extends JInvFXFormController<JInvEntityLov<Object, Object>> {

    /**
     * Init property key for the initial filter text, set by JInvEntityLov.showChoiceList.
     */
    static final String FILTER = "FILTER";

    @FXML
    private JInvTable<Object> table;
    @FXML
    private JInvToolBar toolBar;

    private SQLDataSet<Object> ds;

    @Override
    protected void init() throws Exception {
        JInvEntityLov<Object, Object> lov = getDataObject();
        setTitle(lov.getTitle() != null ? lov.getTitle() : getBundleString("VIEW.TITLE"));
        List<String> cols = new ArrayList<>();
        // The value column goes first so it is leftmost; the contains check skips it when the
        // metadata lists it again.
        cols.add(lov.getValueColumnName());
        // This ds() call creates the data set; later lines read the field ds directly and rely on
        // this first call.
        for (IEntityProperty<?, ?> p : EntityMetadataFactory.getEntityMetaData(ds().getRowClass()).getColumnsMap().values())
            if (!cols.contains(p.getName()))
                cols.add(p.getName());
        for (String c : cols) {
            JInvTableColumn<Object, Object> col = new JInvTableColumn<>(header(c));
            col.setFieldName(c);
            // The value column is 100 wide, every other column 200.
            col.setPrefWidth(c.equals(lov.getValueColumnName()) ? 100 : 200);
            table.getColumns().add(col);
        }
        // Sorts by the LOV's own choice order if it has one, otherwise by the value column.
        ds.setOrderBy(lov.getChoiceOrderBy() != null ? lov.getChoiceOrderBy() : lov.getValueColumnName());
        DSFXAdapter.bind(ds, table, null, false);

        JInvLovSearchPane sp = new JInvLovSearchPane();
        toolBar.getItems().add(sp);
        // The LOV can suppress the initial filter text; the pane also gets the LOV's choice filter
        // and searches the value column.
        sp.init(table, true, lov.getChoiceFilter(), lov.isSkipFilterString() ? null : (String) getInitParameter(FILTER), lov.getValueColumnName());
        // Keeps the search pane 15 pixels narrower than the tool bar as it resizes.
        sp.prefWidthProperty().bind(toolBar.widthProperty().subtract(15));
        table.setToolBar(toolBar);
        table.setAction(ActionFactory.ActionTypeEnum.REFRESH, e -> table.executeQuery());
        table.executeQuery();
    }

    private SQLDataSet<Object> ds() {
        // Built by the LOV, so the LOV's bind parameters are already attached.
        if (ds == null)
            ds = getDataObject().createDataSet();
        return ds;
    }

    private String header(String column) {
        try {
            // The column name is the resource key; a missing key falls back to the name itself.
            return getDataObject().getResourceBundle().getString(column);
        } catch (MissingResourceException ex) {
            return column;
        }
    }

    /**
     * Выбранная запись
     */
    Object getChoice() {
        return ds.getCurrentRow();
    }

    @Override
    protected boolean onOK() {
        // Returns false when nothing is selected, so OK does not go through.
        return ds.getCurrentRow() != null;
    }
}
