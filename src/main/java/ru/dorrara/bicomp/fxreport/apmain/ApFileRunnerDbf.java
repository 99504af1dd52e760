/*
 * Dispatches a finished DBF report by its generate type: PRINTER is rejected with an exception,
 * DISPLAY queues a viewer for the report file on the JavaFX application thread, and any other type
 * returns without action.
 */
package ru.dorrara.bicomp.fxreport.apmain;

import javafx.application.Platform;

import ru.dorrara.bicomp.fxreport.ApReportException;
import ru.dorrara.bicomp.fxreport.ApReportResult;
import ru.dorrara.fx.form.ViewContext;

public class ApFileRunnerDbf extends ApFileRunner {

    private final ViewContext vc;

    public ApFileRunnerDbf(ApFileRunnerParam param, ApReportResult report, ViewContext vc) {
        super(param, report);
        this.vc = vc;
    }

    @Override
    public void go() throws ApReportException {

        if (report.getGenerateType() == ApReportResult.GenerateType.PRINTER)
            throw new ApReportException(new UnsupportedOperationException("Unsupported generate type"));

        // Platform.runLater returns at once, so go does not wait for the viewer to open or close.
        if (report.getGenerateType() == ApReportResult.GenerateType.DISPLAY)
            Platform.runLater(this::runLater);
    }

    private void runLater() {
        ViewDbfController.viewFile(vc, report.getFile(), param.getCharset());
    }


}
