/*
 * Drives the POkSm choice-list form. init builds an SQL data set from the list object held by the
 * form's data object, binds it to the table, puts a search pane on the toolbar, moves the value
 * column to the front and runs the first query. init fills the data set field and onOK reads its
 * current row back into the data object, so onOK depends on init having run.
 */
package ru.dorrara.bicomp.lov.ok_sm;

import java.util.Optional;

import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;

import ru.dorrara.bicomp.lov.PLov;
import ru.dorrara.bicomp.lov.POkSmLov;
import ru.dorrara.dataset.SQLDataSet;
import ru.dorrara.dataset.fx.DSFXAdapter;
import ru.dorrara.fx.form.ActionFactory;
import ru.dorrara.fx.form.JInvFXFormController;
import ru.dorrara.fx.form.ViewContext;
import ru.dorrara.fx.form.controls.JInvLovSearchPane;
import ru.dorrara.fx.form.controls.JInvTable;
import ru.dorrara.fx.form.controls.JInvTableColumn;
import ru.dorrara.fx.form.controls.JInvToolBar;

//=================================  ViewOkSmController  ============================================
/**
 * Просмотр обьектов Таблицы Отраслевого ОК [Классификатора стран] (POkSm)
 */
public class ViewOkSmController extends JInvFXFormController<PLov<POkSm>> {

    @FXML
    private JInvTable<POkSm> OK_SM;
    @FXML
    private JInvToolBar toolBar;
    @SuppressWarnings("unused")
    private SQLDataSet<POkSm> dsOK_SM;

    @Override
    public void setViewContext(ViewContext viewContext) {
        super.setViewContext(viewContext);
        // The form name joins the controller class name and the list's value column with "$".
        // Lists keyed on different value columns therefore get distinct form names.
        viewContext.setFormName(String.format("%s$%s", this.getClass().getName(), getDataObject().getLovObject().getValueColumnName()));
    }

    private void initDataSet() throws Exception {
        final POkSmLov lov = (POkSmLov) getDataObject().getLovObject();
        dsOK_SM = lov.createDataSet();
        // The list's own choice ordering wins; if it is null, rows are sorted by the value column.
        dsOK_SM.setOrderBy(lov.getChoiceOrderBy() != null ? lov.getChoiceOrderBy() : lov.getValueColumnName());
    }

    @Override
    protected void init() throws Exception {
        setTitle(getBundleString("VIEW.TITLE"));

        initDataSet();

        // The table must be bound before the toolbar and the refresh action are attached, because
        // both query through the table.
        DSFXAdapter<POkSm> dsfx = DSFXAdapter.bind(dsOK_SM, OK_SM, null, false);
        dsfx.setEnableFilter(true);

        initToolBar();
        OK_SM.setToolBar(toolBar);
        OK_SM.setAction(ActionFactory.ActionTypeEnum.REFRESH, event -> this.doRefresh());

        // ключевой столбец переносится в начало таблицы
        String key = getDataObject().getLovObject().getValueColumnName();
        // Columns are matched on their field name, and each one is cast to JInvTableColumn. If no
        // column carries the key field, the order stays as loaded.
        Optional<TableColumn<POkSm, ?>> findFirst = OK_SM.getColumns().stream().filter(col -> key.equals(((JInvTableColumn) col).getFieldName())).findFirst();
        if (findFirst.isPresent()) {
            // Removing the column before re-inserting it at index 0 keeps it from appearing twice.
            OK_SM.getColumns().remove(findFirst.get());
            OK_SM.getColumns().add(0, findFirst.get());
        }
        doRefresh();
    }

    private void doRefresh() {
        OK_SM.executeQuery();
    }


    private void initToolBar() {
        JInvLovSearchPane sp = new JInvLovSearchPane();
        toolBar.getItems().add(sp);
        sp.init(OK_SM, true, getDataObject().getLovObject().getChoiceFilter(), getDataObject().getFilterString(), getDataObject().getLovObject().getValueColumnName());
        // The search pane stretches with the toolbar, staying 15 pixels narrower.
        sp.prefWidthProperty().bind(toolBar.widthProperty().subtract(15));
    }

    @Override
    protected boolean onOK() {
        // With no current row the stored value is null and the method returns false, so the result
        // tells whether anything was picked.
        getDataObject().setValue(dsOK_SM.getCurrentRow());
        return getDataObject().getValue() != null;
    }
}
