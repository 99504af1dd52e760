/*
 * Runs a series of follow-up reports for a parent report inside a JavaFX Task. run wraps the work
 * in RunTask and opens it in a modal ViewTaskController form, passing the form result to the
 * caller's callback. RunTask.call gets the parent's loop entries from "Get_Report_List", then
 * calls "Get_Data" for each entry with the caller's parameters. When an entry names a report type,
 * it prints one report per returned row to a file without prompting, and the task title and
 * message follow the current entry and row.
 */
package ru.dorrara.bicomp.fxreport.loop;

import java.math.BigDecimal;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.concurrent.Task;
import javafx.util.Callback;
import javafx.util.Pair;

import ru.dorrara.bicomp.action.ActionPrint;
import ru.dorrara.bicomp.control.fxtask.ViewTaskController;
import ru.dorrara.bicomp.fxreport.ApReportResult;
import ru.dorrara.bicomp.util.ParamMap;
import ru.dorrara.dataset.IDataSet;
import ru.dorrara.dataset.XXIDataSet;
import ru.dorrara.db.expr.SQLExpressionException;
import ru.dorrara.fx.form.AbstractBaseController;
import ru.dorrara.fx.form.FXFormLauncher;
import ru.dorrara.fx.form.ResultForm;
import ru.dorrara.fx.form.ViewContext;
import ru.dorrara.tc.TaskContext;

public class Looper {

    protected static final URL PLSQL_DEF = Looper.class.getResource("plsql/def.xml");
    protected static final ResourceBundle bundle = AbstractBaseController.getResourceBundle(Looper.class);

    /**
     * The task is only handed to the form as its data object; nothing here starts it. rf receives
     * the form's result when the form closes.
     */
    public static void run(ViewContext vc, TaskContext tc, Map<String, Object> map, Consumer<ResultForm<Task<?>>> rf) {
        new FXFormLauncher(tc, vc, ViewTaskController.class)
                .dataObject(new RunTask(map, vc, tc))
                .closeCallback(rf)
                .doModal();
    }

    static class RunTask extends Task<Void> {

        Map<String, Object> map;
        ViewContext vc;
        TaskContext tc;

        public RunTask(Map<String, Object> map, ViewContext vc, TaskContext tc) {
            this.map = map;
            this.vc = vc;
            this.tc = tc;
        }

        @Override
        protected Void call() throws Exception {
            // The map must hold the parent report under this key; without it rep.getTypeID()
            // throws NullPointerException.
            ApReportResult rep = (ApReportResult) map.get("ApReportResult");
            ParamMap pmReportList = new ParamMap()
                    .add("report_type_id", rep.getTypeID())
                    .add("report_id", rep.getID())
                    .exec(tc, PLSQL_DEF, "Get_Report_List");
            List<PLooper> reportList = pmReportList.getList("report_list", PLooper.class);
            // If there are no loop entries, the task fails with a message from the bundle instead
            // of finishing with nothing done.
            if (reportList.isEmpty()) {
                throw new RuntimeException(bundle.getString("ERROR.NO_REPORTS"));
            }
            XXIDataSet<PParameter> dsParameter = new XXIDataSet<>();
            // Every other entry becomes one name/value row; values must be Strings or the cast
            // throws ClassCastException. The rows are built once and sent with every Get_Data
            // call.
            map.forEach((k, v) -> {
                if (!k.equals("ApReportResult")) {
                    PParameter p = new PParameter();
                    p.setNAME(k);
                    p.setVALUE((String) v);
                    dsParameter.insertRow(p, IDataSet.InsertRowModeEnum.LAST, false);
                }
            });
            reportList.forEach(r -> {
                updateTitle(r.getLOOP_REPORT_NAME());
                updateMessage(null);
                try {
                    // Names and values go as two parallel arrays taken from the same rows, so
                    // their positions match.
                    ParamMap pmData = new ParamMap()
                            .add("id", r.getID())
                            .add("report_id", rep.getID())
                            .putArray(dsParameter.getRows(),
                                    new Pair<> ("parameter_name", (Callback) item -> ((PParameter) item).getNAME()),
                                    new Pair<> ("parameter_value", (Callback) item -> ((PParameter) item).getVALUE()))
                            .exec(tc, PLSQL_DEF, "Get_Data");
                    // A nonzero result throws out of forEach, so this entry and all later ones
                    // stop and the task fails.
                    if (pmData.getLong("result")!=0L){
                        throw new RuntimeException(pmData.getString("error_message"));
                    }
                    // Entries without a loop report type only run Get_Data; nothing is printed for
                    // them.
                    if (r.getLOOP_REPORT_TYPE_ID() != null) {
                        List<String> value = pmData.getList("value");
                        List<String> message = pmData.getList("message");
                        List<String> fileName = pmData.getList("file_name");

                        if (!value.isEmpty() || !message.isEmpty()) {
                            List<BigDecimal> parameter = pmData.getList("report_parameter");
                            int paramCount = parameter.size();
                            int rowCount;
                            // Values arrive flat, paramCount per row: with 6 values and
                            // report_parameter [1, 3], paramCount is 2 and rowCount is 3. Without
                            // parameters the row count comes from message, so rows exist only when
                            // messages do.
                            if (paramCount == 0) {
                                rowCount = message.size();
                            } else {
                                rowCount = value.size() / paramCount;
                            }

                            String[] param = null;

                            if (paramCount > 0) {
                                // The array length is the last report_parameter entry, and each
                                // entry is a 1-based slot; with [1, 3] the array has 3 slots and
                                // param[1] stays null.
                                param = new String[parameter.get(paramCount - 1).intValue()];
                                for (int i = 0; i < paramCount; i++) {
                                    param[i] = null;
                                }
                            }

                            for (int i = 0; i < rowCount; i++) {
                                ActionPrint ap = new ActionPrint();
                                ap.setActionContext(vc, tc);
                                ap.getReportObject().setTypeID(r.getLOOP_REPORT_TYPE_ID());
                                ap.getReportObject().setID(r.getLOOP_REPORT_ID());
                                ap.getReportObject().setGenerateType(ApReportResult.GenerateType.FILE);
                                if (!fileName.isEmpty()) {
                                    // When file names are returned, there must be at least
                                    // rowCount of them.
                                    ap.getReportObject().setFile(fileName.get(i));
                                }
                                if (message.isEmpty()) {
                                    // Without messages, progress is the share of rows already
                                    // started: row 1 of 4 gives 1/4*100 = 25.00, left-justified in
                                    // ten characters before the percent sign.
                                    updateMessage(bundle.getString("MESSAGE.PROGRESS") + " " + String.format("%-10.2f", (float) i / rowCount * 100) + "%");
                                } else {
                                    updateMessage(message.get(i));
                                }
                                if (paramCount > 0) {
                                    for (int j = 0; j < paramCount; j++) {
                                        // Row i reads values i*paramCount through
                                        // i*paramCount+paramCount-1; for row 1 above, value[2]
                                        // goes to param[0] and value[3] to param[2].
                                        param[parameter.get(j).intValue() - 1] = value.get(i * paramCount + j);
                                    }
                                    // The same array is set on every row's report object and
                                    // refilled in place for each row.
                                    ap.getReportObject().setParam(param);
                                }
                                ap.getReportObject().setSilent(true);
                                ap.handle();
                            }
                        }
                    }

                } catch (SQLExpressionException ex) {
                    // Query failures are only logged, so the loop goes on with the next entry.
                    Logger.getLogger(Looper.class.getName()).log(Level.SEVERE, null, ex);
                }
            });

            return null;
        }

    }
}
