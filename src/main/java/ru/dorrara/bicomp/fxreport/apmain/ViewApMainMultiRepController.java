/*
 * Shows a report list supplied by the caller so that one or several reports can be picked. init
 * takes the dataset from the DATASET_REPORT_LIST init parameter and titles and names the form
 * after the dataset's id parameter. It binds the dataset to the table with filtering and a
 * marked-row count, then runs the query. OK closes with RET_OK only when a row is current or rows
 * are marked, and Cancel closes without that result.
 */
package ru.dorrara.bicomp.fxreport.apmain;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;

import ru.dorrara.dataset.XXIDataSet;
import ru.dorrara.dataset.aggr.AggrFuncEnum;
import ru.dorrara.dataset.fx.DSFXAdapter;
import ru.dorrara.fx.form.AbstractBaseController;
import ru.dorrara.fx.form.ActionFactory;
import ru.dorrara.fx.form.Alerts;
import ru.dorrara.fx.form.JInvFXBrowserController;
import ru.dorrara.fx.form.controls.JInvTable;
import ru.dorrara.fx.form.controls.dsbar.DSInfoBar;
import ru.dorrara.fx.form.controls.table.toolbar.AggregatorType;

public class ViewApMainMultiRepController extends JInvFXBrowserController {

    @FXML
    private JInvTable<PApListReportID> MULTI_REP;

    @FXML
    private DSInfoBar MULTI_REP$MARK;

    public enum Parameter{
        DATASET_REPORT_LIST
    }

    @SuppressWarnings("unchecked")
    protected XXIDataSet<PApListReportID> initDataSet(){

        return (XXIDataSet<PApListReportID>)getInitParameter(Parameter.DATASET_REPORT_LIST);
    }

    @Override
    protected void init() throws Exception {
        XXIDataSet<PApListReportID> ds = initDataSet();

        setTitle(getBundleString("TITLE", ds.getParameter("id")));
        // The %d format requires the id parameter to be an integral number, and this same form
        // name is later passed to setEnableFilter.
        setName(String.format("AP_MAIN#%d", ds.getParameter("id")));

        //Init binding dataset and JInvTable
        DSFXAdapter<PApListReportID> dsfx = DSFXAdapter.bind(ds, MULTI_REP, null, true);
        dsfx.setEnableFilter(true, getName(), "MULTI_REP");

        //Init JInvTable actions
        MULTI_REP.setAction(ActionFactory.ActionTypeEnum.REFRESH, event -> doRefresh());

        //Init markers bar
        MULTI_REP$MARK.init(dsfx);
        MULTI_REP$MARK.addAggregator("1", AggrFuncEnum.COUNT, AggregatorType.MARK, "AP_REPORT_CAT", null);

        doRefresh();
    }

    private void doRefresh(){
        MULTI_REP.executeQuery();
        // Focus is requested through runLater so that it happens after the current event is
        // handled, not during the query call.
        Platform.runLater(MULTI_REP::requestFocus);
    }

    @FXML
    private void onOk(ActionEvent event) {
        if(MULTI_REP.getDataSetAdapter().getCurRow() != null || MULTI_REP.getDataSetAdapter().hasMarkedRows())
            close(AbstractBaseController.FormReturnEnum.RET_OK);
        else
            Alerts.error(this, getBundleString("MESSAGE.NO_SELECTION"));
    }

    @FXML
    private void onCancel(ActionEvent event) {
        close();
    }
}
