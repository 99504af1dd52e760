package ru.dorrara.bicomp.oradev;

import java.util.Map;

/**
 * Запускалка отчетов Oracle
 */
public class OracleReport extends ru.dorrara.bicomp.fxreport.OracleReport{
    /**
     * @param report - алиас отчета
     */
    public OracleReport(String report) {
        // Only forwards to the fxreport OracleReport constructors and adds nothing of its own.
        super(report);
    }

    /**
     * @param report - алиас отчета
     * @param param  - параметры запускаемого отчета
     */
    public OracleReport(String report, Map<String, Object> param) {
        super(report, param);
    }
}
