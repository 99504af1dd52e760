/*
 * Controller for a table view of audit-trail rows. init sets up a data set for the row entity
 * sorted newest first, binds it to the table with filtering enabled, and wires the table's refresh
 * action to re-run the query.
 */
package ru.dorrara.bicomp.oradev.dba;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;

import ru.dorrara.dataset.XXIDataSet;
import ru.dorrara.dataset.fx.DSFXAdapter;
import ru.dorrara.fx.form.ActionFactory;
import ru.dorrara.fx.form.JInvFXBrowserController;
import ru.dorrara.fx.form.controls.JInvTable;
import ru.dorrara.fx.form.controls.JInvToolBar;

public class ViewDbaAuditTrailController extends JInvFXBrowserController {

    @FXML
    private JInvTable<PDbaAuditTrail> DBA_AUDIT_TRAIL;
    @FXML
    private JInvToolBar toolBar;

    private final XXIDataSet<PDbaAuditTrail> dsDBA_AUDIT_TRAIL = new XXIDataSet<>();

    /**
     * Needs the controller's task context to be available, since it is handed to the data set; the
     * order-by sorts on TIMESTAMP descending, so the latest entries are listed first.
     */
    private void initDataSet() throws Exception {
        dsDBA_AUDIT_TRAIL.setTaskContext(getTaskContext());
        dsDBA_AUDIT_TRAIL.setRowClass(PDbaAuditTrail.class);
        dsDBA_AUDIT_TRAIL.setOrderBy("TIMESTAMP DESC");
    }

    @Override
    protected void init() throws Exception {
        setTitle(getBundleString("VIEW.TITLE"));
        initDataSet();
        // The data set must be configured before binding, which is why initDataSet runs first.
        DSFXAdapter<PDbaAuditTrail> dsfx = DSFXAdapter.bind(dsDBA_AUDIT_TRAIL, DBA_AUDIT_TRAIL, null, false);
        dsfx.setEnableFilter(true);
        initToolBar();
        DBA_AUDIT_TRAIL.setToolBar(toolBar);
        // Refresh simply re-executes the table's query, so filtering and ordering set above stay
        // in effect.
        DBA_AUDIT_TRAIL.setAction(ActionFactory.ActionTypeEnum.REFRESH, (ActionEvent event) -> {
            doRefresh();
        });
    }

    private void doRefresh() {
        DBA_AUDIT_TRAIL.executeQuery();
    }

    private void initToolBar() {
    }
}
