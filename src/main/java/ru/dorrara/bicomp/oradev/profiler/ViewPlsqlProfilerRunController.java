/*
 * Lists every PL/SQL profiler run, newest first, in a filterable table. init configures the data
 * set before binding it to the table and runs the first query last. View and delete open the run
 * form modally on the current row, and doFormResult applies a confirmed result to the data set.
 * showProfile opens the per-line statistics of the selected run.
 */
package ru.dorrara.bicomp.oradev.profiler;

import javafx.event.Event;
import javafx.fxml.FXML;

import ru.dorrara.bicomp.util.ParamMap;
import ru.dorrara.dataset.IDataSet;
import ru.dorrara.dataset.XXIDataSet;
import ru.dorrara.dataset.fx.DSFXAdapter;
import ru.dorrara.fx.form.AbstractBaseController;
import ru.dorrara.fx.form.ActionFactory;
import ru.dorrara.fx.form.FXFormLauncher;
import ru.dorrara.fx.form.JInvFXBrowserController;
import ru.dorrara.fx.form.JInvFXFormController;
import ru.dorrara.fx.form.controls.JInvTable;
import ru.dorrara.fx.form.controls.JInvToolBar;

public class ViewPlsqlProfilerRunController extends JInvFXBrowserController {

    @FXML
    private JInvTable<PPlsqlProfilerRun> PLSQL_PROFILER_RUNS; // Основная таблица формы

    @FXML
    private JInvToolBar toolBar; // Основная панель кнопок

    /**
     * Backs the table; doOperation and doFormResult both act on its current row.
     */
    private final XXIDataSet<PPlsqlProfilerRun> dsPLSQL_PROFILER_RUNS = new XXIDataSet<>();

    private void initDataSet() throws Exception {
        // Набор данных для управления таблицей
        dsPLSQL_PROFILER_RUNS.setTaskContext(getTaskContext());
        dsPLSQL_PROFILER_RUNS.setRowClass(PPlsqlProfilerRun.class);
        // No predicate is set, so every run is listed.
        dsPLSQL_PROFILER_RUNS.setOrderBy("RUNID DESC");
    }

    /**
     * Инициализация формы (контроллера)
     */
    @Override
    protected void init() throws Exception {
        setTitle(getBundleString("VIEW.TITLE"));

        initDataSet();

        DSFXAdapter<PPlsqlProfilerRun> dsfx = DSFXAdapter.bind(dsPLSQL_PROFILER_RUNS, PLSQL_PROFILER_RUNS, null, false);
        dsfx.setEnableFilter(true);

        initToolBar();

        PLSQL_PROFILER_RUNS.setToolBar(toolBar);
        PLSQL_PROFILER_RUNS.setAction(ActionFactory.ActionTypeEnum.VIEW, event -> doOperation(AbstractBaseController.FormModeEnum.VM_SHOW));
        // Delete opens the run form in VM_DEL mode, and the row leaves the table only after that
        // form returns RET_OK.
        PLSQL_PROFILER_RUNS.setAction(ActionFactory.ActionTypeEnum.DELETE, event -> doOperation(AbstractBaseController.FormModeEnum.VM_DEL));
        PLSQL_PROFILER_RUNS.setAction(ActionFactory.ActionTypeEnum.REFRESH, event -> doRefresh());

        doRefresh();
    }

    /**
     * Перечитывание данных таблицы
     */
    private void doRefresh() {
        PLSQL_PROFILER_RUNS.executeQuery();
    }

    private void initToolBar() {
    }

    /**
     * Returns without opening a form when there is no current row or the mode has no case.
     */
    private void doOperation(AbstractBaseController.FormModeEnum mode) {
        PPlsqlProfilerRun p = null;

        switch (mode) {
            case VM_INS:
                p = new PPlsqlProfilerRun();
                break;
            case VM_EDIT:
            case VM_SHOW:
            case VM_DEL:
                p = dsPLSQL_PROFILER_RUNS.getCurrentRow();
                break;
        }

        if (p == null) {
            return;
        }

        new FXFormLauncher(getTaskContext(), getViewContext(), EditPlsqlProfilerRunController.class).dataObject(p)
                .dialogMode(mode)
                .initProperties(this.getInitProperties())
                .callback(this::doFormResult)
                .modal(true).show();
    }

    /**
     * VM_SHOW has no branch, so viewing never changes rows; the table gets focus back in every
     * case.
     */
    private void doFormResult(AbstractBaseController.FormReturnEnum ok, JInvFXFormController<PPlsqlProfilerRun> dctl) {
        if (AbstractBaseController.FormReturnEnum.RET_OK == ok) {
            switch (dctl.getFormMode()) {
                case VM_INS:
                    dsPLSQL_PROFILER_RUNS.insertRow(dctl.getDataObject(), IDataSet.InsertRowModeEnum.AFTER_CURRENT, true);
                    break;
                case VM_EDIT:
                    dsPLSQL_PROFILER_RUNS.updateCurrentRow(dctl.getDataObject());
                    break;
                case VM_DEL:
                    // Removes the current row, so it assumes the selection did not change while
                    // the modal form was open.
                    dsPLSQL_PROFILER_RUNS.removeCurrentRow();
                    break;
            }
        }

        PLSQL_PROFILER_RUNS.requestFocus();
    }

    /**
     * Handler bound from the form's FXML; it does nothing unless a selected run has an id.
     */
    @FXML
    private void showProfile(Event ev) {
        PPlsqlProfilerRun currentRow = dsPLSQL_PROFILER_RUNS.getCurrentRow();

        if (currentRow == null || currentRow.getRUNID() == null) {
            return;
        }

        // The run id is passed as RUN_NUMBER, the init parameter that
        // ViewPlsqlProfilerDataController.initRunNumber requires.
        new FXFormLauncher(this, ViewPlsqlProfilerDataController.class)
                .initProperties(new ParamMap("RUN_NUMBER", currentRow.getRUNID()))
                .doModal();
    }
}
