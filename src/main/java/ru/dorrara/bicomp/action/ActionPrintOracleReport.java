/*
 * Prints a fixed OracleReport as a PRINT action. The handler runs the report with the task context
 * and the post callback, whose result type is Throwable. The report object is not cleared before
 * the pre callback.
 */
package ru.dorrara.bicomp.action;

import java.util.function.Consumer;

import javafx.event.Event;

import ru.dorrara.bicomp.fxreport.OracleReport;
import ru.dorrara.fx.form.ActionFactory;

public class ActionPrintOracleReport extends ActionBiComp<OracleReport, Throwable> {

    public ActionPrintOracleReport() {
        super(ActionFactory.ActionTypeEnum.PRINT, new OracleReport("shutdrbe.rdf"), false);
        super.setDefaultHandler(event -> {
            defaultHandler(event);
        });
    }

    public ActionPrintOracleReport(Consumer<OracleReport> preCallback) {
        this();
        setActionPreCallback(preCallback);
    }

    private void defaultHandler(Event event) {
        actObj.run(tc, clbPost);
    }
}
