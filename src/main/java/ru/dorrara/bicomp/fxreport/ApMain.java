/*
 * A BaseApp application whose main-window step runs a print action instead of opening a window.
 * Before the action runs, the named launch parameters are copied onto the ApReport. On success the
 * post callback sets the exit code and logs the file. The finally callback then ends the JVM with
 * that code. runReport starts the same action for outside callers, filling the report from a map
 * through the same initParam logic.
 */
package ru.dorrara.bicomp.fxreport;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.LoggerFactory;

import ru.dorrara.annotation.StartMethod;
import ru.dorrara.bicomp.action.ActionPrint;
import ru.dorrara.fx.app.BaseApp;
import ru.dorrara.fx.form.ViewContext;
import ru.dorrara.tc.TaskContext;
import ru.dorrara.utils.converter.TypeConverter;

public class ApMain extends BaseApp
{
    /**
     * Process exit code: it stays 0 unless printResult ran, so 100 means a result was produced.
     */
    private int rc = 0;

    @Override
    public String getAppID()
    {
        return "XXI.AP_MAIN";
    }

    @Override
    protected void showMainWindow()
    {
        execAction();
    }

    private void execAction()
    {
        ActionPrint act = new ActionPrint();
        act.setActionContext(getPrimaryViewContext(), getCommonTaskContext());
        // The pre callback fills the report from the application's named parameters before the
        // action uses it.
        act.setActionPreCallback((rep) -> initParam(rep, getParameters().getNamed()));
        act.setActionPostCallback(this::printResult);
        // shutdown calls System.exit, so the process ends with rc once the action finishes.
        act.setActionFinallyCallback(this::shutdown);
        act.handle();
    }

    private void printResult(ApReportResult res)
    {
        rc = 100;
        LoggerFactory.getLogger(getClass()).info("PRINT OK, file=" + res.getFile());
    }

    private void shutdown()
    {
        LoggerFactory.getLogger(getClass()).info("SHUTDOWN, rc=" + rc);
        System.exit(rc);
    }

    /**
     * Keys are matched case-insensitively and every value is first converted to String.
     * Non-numeric text for the id and code keys makes the parse methods throw
     * NumberFormatException. Keys of the form pN go into a positional parameter array, and any
     * other keys are ignored.
     */
    private static void initParam(ApReport rep, Map<String, ?> param)
    {
        Pattern pp = Pattern.compile("p(\\d{1,2})", Pattern.CASE_INSENSITIVE);
        String[] mp = null;
        for (String pn : param.keySet())
        {
            String val = TypeConverter.convert(param.get(pn), String.class);
            if ("REPORT_TYPE_ID".equalsIgnoreCase(pn))
            {
                rep.setTypeId(Long.parseLong(val));
            }
            else if ("REPORT_ID".equalsIgnoreCase(pn))
            {
                rep.setId(Long.parseLong(val));
            }
            else if ("SSC_CODE".equalsIgnoreCase(pn))
            {
                rep.setSscCode(Integer.parseInt(val));
            }
            else if ("REPORT_FILE".equalsIgnoreCase(pn))
            {
                rep.setFile(val);
            }
            else if ("REPORT_SORT".equalsIgnoreCase(pn))
            {
                rep.setSort(val);
            }
            else if ("REPORT_UFS".equalsIgnoreCase(pn))
            {
                rep.setUfs(val);
            }
            else if ("REPORT_SILENT".equalsIgnoreCase(pn))
            {
                // Only "Y", in any case, gives true; any other value gives false.
                rep.setSilent("Y".equalsIgnoreCase(val));
            }
            else if ("REPORT_GENERATE_TYPE".equalsIgnoreCase(pn))
            {
                // поиск типа по имени или по значению в БД
                for (ApReportResult.GenerateType gt : ApReportResult.GenerateType.values())
                {
                    // A value matches either by constant name or by database code, so "printer"
                    // and "P" both select PRINTER. With no match, the generate type is left
                    // unchanged.
                    if (gt.name().equalsIgnoreCase(val) || gt.getDatabaseValue().equalsIgnoreCase(val))
                    {
                        rep.setGenerateType(gt);
                        break;
                    }
                }
            }
            else
            {
                Matcher pm = pp.matcher(pn);
                // p0 is skipped by the greater-than-zero check, and one or two digits allow p1 to
                // p99, which fit the 100-slot array.
                if (pm.matches() && Integer.parseInt(pm.group(1)) > 0)
                {
                    if (mp == null)
                    {
                        mp = new String[100];
                    }
                    // pN goes into slot N-1, so P3=abc sets mp[2]="abc". Slots without a key stay
                    // null.
                    mp[Integer.parseInt(pm.group(1)) - 1] = val;
                }
            }
        }

        // The report's parameters are replaced only if at least one pN key was present.
        if (mp != null)
        {
            rep.setParam(mp);
        }
    }

    public static void main(String[] args)
    {
        launch(args);
    }

    /**
     * If no TaskContext is given, one is created here and closed by the finally callback. A
     * TaskContext supplied by the caller is not closed. Unlike the launch path, there is no post
     * callback and no System.exit.
     */
    @StartMethod(description = "Альтернативная печать, внешний вызов")
    public static void runReport(ViewContext vc, TaskContext tc, Map<String, Object> param)
    {
        ActionPrint act = new ActionPrint();
        if (tc == null)
        {
            TaskContext tcn = new TaskContext();
            act.setActionFinallyCallback(() -> tcn.close());
            tc = tcn;
        }

        act.setActionContext(vc, tc);
        act.setActionPreCallback((rep) -> initParam(rep, param));
        act.handle();
    }
}
