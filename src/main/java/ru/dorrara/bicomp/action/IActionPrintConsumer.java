/*
 * Adds a finally hook to the ApReport consumer; ActionPrint.setActionConsumer registers it as its
 * finally callback.
 */
package ru.dorrara.bicomp.action;

import ru.dorrara.bicomp.fxreport.ApReport;
import ru.dorrara.bicomp.fxreport.ApReportResult;

public interface IActionPrintConsumer extends IActionBiCompConsumer<ApReport, ApReportResult> {

    public void finallyAction();

}
