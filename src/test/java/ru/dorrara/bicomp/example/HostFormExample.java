/*
 * A runnable example application whose main window is HostFormController. That controller binds a
 * transaction table to a dataset ordered by ITRNNUM and attaches the attribute table as its
 * detail, with actions on ATTR_BAR. It routes the master's filter through the detail's modifier
 * and binds the CTRNIDOPEN field to the current transaction. The query runs only after this wiring
 * is complete.
 */
package ru.dorrara.bicomp.example;

import javafx.fxml.FXML;

import ru.dorrara.bicomp.control.IDetailTableController;
import ru.dorrara.bicomp.control.JInvTextFieldBiComp;
import ru.dorrara.bicomp.table.JInvTableTrnAttr;
import ru.dorrara.bicomp.table.PVTrnXAttr;
import ru.dorrara.bicomp.test.PTrn;
import ru.dorrara.dataset.fx.DSFXAdapter;
import ru.dorrara.fx.app.BaseApp;
import ru.dorrara.fx.form.FXFormLauncher;
import ru.dorrara.fx.form.JInvFXFormController;
import ru.dorrara.fx.form.controls.JInvTable;
import ru.dorrara.fx.form.controls.JInvToolBar;
import ru.dorrara.tc.TaskContext;

/**
 * Пример формы-хозяина библиотеки (вид - HostForm.fxml): проводки со столбцом JInvTableColumnBiComp (кто открыл,
 * подсказка - ФИО), реквизиты текущей проводки JInvTableTrnAttr с кнопками действий (F7 у проводок - фильтр и по
 * реквизитам), поле JInvTextFieldBiComp с тем, кто открыл текущую проводку
 */
public class HostFormExample extends BaseApp {

    @Override
    protected void showMainWindow() {
        // The form gets a new TaskContext and the application's primary view context.
        new FXFormLauncher(new TaskContext(), getPrimaryViewContext(), HostFormController.class).show();
    }

    @Override
    public String getAppID() {
        return "XXI.HOSTFORM";
    }

    public static void main(String[] args) {
        launch(args);
    }

    public static class HostFormController extends JInvFXFormController<Object> {

        @FXML
        private JInvTable<PTrn> TRN;
        @FXML
        private JInvToolBar ATTR_BAR;
        @FXML
        private JInvTableTrnAttr<PVTrnXAttr> ATTR;
        @FXML
        private JInvTextFieldBiComp CTRNIDOPEN;

        @Override
        protected void init() throws Exception {
            DSFXAdapter<PTrn> trn = DSFXAdapter.bind(populateDataSet(PTrn.class, null, null, "ITRNNUM", 0), TRN);
            IDetailTableController<PVTrnXAttr> attr = ATTR.createDetailTableController(PVTrnXAttr.class);
            // The attribute table follows the transaction adapter's current row and takes its
            // action buttons from ATTR_BAR.
            attr.init(trn, ATTR_BAR, true);
            // Taking the filter modifier from the detail controller lets F7 on transactions also
            // filter by attributes.
            trn.setFilterModifier(attr.createMasterFilterModifier());
            trn.setEnableFilter(true);
            // The field is bound to the adapter, so it shows the value for whichever transaction
            // is current.
            trn.bindControl(CTRNIDOPEN);
            TRN.executeQuery();
        }
    }
}
