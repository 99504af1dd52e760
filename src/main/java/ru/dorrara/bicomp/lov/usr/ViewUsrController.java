/*
 * Drives the user choice-list form. init creates the data set from the form's PUsrLov and binds it
 * to the table, where filtering is enabled. It also ties three text fields to the data set, adds a
 * search pane and runs the first query. onOK then copies the data set's current row into the
 * form's data object, so it relies on init having filled the data set.
 */
package ru.dorrara.bicomp.lov.usr;

import javafx.fxml.FXML;

import ru.dorrara.bicomp.lov.PLov;
import ru.dorrara.bicomp.lov.PUsrLov;
import ru.dorrara.dataset.SQLDataSet;
import ru.dorrara.dataset.fx.DSFXAdapter;
import ru.dorrara.fx.form.ActionFactory;
import ru.dorrara.fx.form.JInvFXFormController;
import ru.dorrara.fx.form.controls.JInvLovSearchPane;
import ru.dorrara.fx.form.controls.JInvTable;
import ru.dorrara.fx.form.controls.JInvTextField;
import ru.dorrara.fx.form.controls.JInvToolBar;

//..................................................................................................................

public class ViewUsrController extends JInvFXFormController<PLov<PUsr>>{
    @FXML
    private JInvTable<PUsr> USR;
    @FXML
    private JInvToolBar toolBar;
    @FXML
    private JInvTextField SHORT_POSITION;
    @FXML
    private JInvTextField CUSRPOSITION;
    @FXML
    private JInvTextField CUSROFFPHONE;

    @SuppressWarnings("unused")
    private SQLDataSet<PUsr> dsUSR;

    private void initDataSet() throws Exception {
        final PUsrLov lov = (PUsrLov) getDataObject().getLovObject();
        dsUSR = lov.createDataSet();
        // Uses the list's choice ordering when it is set, and otherwise sorts by the value column.
        dsUSR.setOrderBy(lov.getChoiceOrderBy() != null ? lov.getChoiceOrderBy() : lov.getValueColumnName());
    }

    @Override
    protected void init() throws Exception {
        setTitle(getBundleString("VIEW.TITLE"));

        initDataSet();

        DSFXAdapter<PUsr> dsfx = DSFXAdapter.bind(dsUSR, USR, null, false);
        dsfx.setEnableFilter(true);
        // The three detail fields are bound to the data set, so they follow the row selected in
        // the table.
        dsfx.bindControl(SHORT_POSITION, CUSRPOSITION, CUSROFFPHONE);

        initToolBar();
        USR.setToolBar(toolBar);
        USR.setAction(ActionFactory.ActionTypeEnum.REFRESH, event -> this.doRefresh());

        doRefresh();
    }

    private void doRefresh() {
        USR.executeQuery();
    }

    private void initToolBar() {
        JInvLovSearchPane sp = new JInvLovSearchPane();
        toolBar.getItems().add(sp);

        // When the list asks to skip the filter string, the search pane starts with no text.
        // Otherwise it starts with the text carried by the data object.
        String is = getDataObject().getLovObject().isSkipFilterString() ? null : getDataObject().getFilterString();
        sp.init(USR, true, getDataObject().getLovObject().getChoiceFilter(), is, getDataObject().getLovObject().getValueColumnName());
        sp.prefWidthProperty().bind(toolBar.widthProperty().subtract(15));
    }

    @Override
    protected boolean onOK() {
        getDataObject().setValue(dsUSR.getCurrentRow());
        return getDataObject().getValue() != null;
    }
}
