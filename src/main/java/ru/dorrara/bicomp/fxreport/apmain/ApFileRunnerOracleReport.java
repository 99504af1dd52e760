/*
 * Hands a report to OracleReport.RunProduct with its ufs name and a parameter map built from the
 * report's parameters; the id and cmd arguments are not used.
 */
package ru.dorrara.bicomp.fxreport.apmain;

import ru.dorrara.bicomp.fxreport.ApReportException;
import ru.dorrara.bicomp.fxreport.ApReportResult;
import ru.dorrara.bicomp.fxreport.OracleReport;
import ru.dorrara.bicomp.util.ParamMap;
import ru.dorrara.db.expr.SQLExpressionException;
import ru.dorrara.tc.TaskContext;

public class ApFileRunnerOracleReport extends ApFileRunner {

    private final TaskContext tc;

    public ApFileRunnerOracleReport(ApFileRunnerParam param, ApReportResult report, TaskContext tc) {
        super(param, report);
        this.tc = tc;
    }

    /**
     * @param id  ignored
     * @param cmd ignored
     * @throws ApReportException
     */
    @Override
    public void distribute(Long id, String cmd) throws ApReportException {
        ParamMap map = new ParamMap();
        // Only for type id 405000 does the map first run the Print405000 expression; an
        // SQLExpressionException from it is wrapped in ApReportException.
        if (report.getTypeID() == 405000L) {
            try {
                map.exec(tc, ApFileRunner.class, "Print405000");
            } catch (SQLExpressionException ex) {
                throw new ApReportException(ex);
            }
        }
        String[] px = report.getParam();
        // Parameters are keyed P1, P2 and so on by one-based position, and a null value is sent as
        // an empty string so every position keeps its key.
        for (int i = 0; i < px.length; i++)
            map.put(String.format("P%d", i + 1), px[i] == null ? "" : px[i]);
        OracleReport.RunProduct(tc, report.getUfs(), map);
    }
}
