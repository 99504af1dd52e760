/*
 * Runs an ApReport as a print action bound to Alt+P. The report gets the view and task contexts,
 * the post callback for its ApReportResult and an optional finally callback. The report object is
 * kept between runs and never cleared.
 */
package ru.dorrara.bicomp.action;

import java.util.Arrays;
import java.util.function.Consumer;

import javafx.event.Event;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;

import ru.dorrara.bicomp.fxreport.ApReport;
import ru.dorrara.bicomp.fxreport.ApReportResult;
import ru.dorrara.fx.form.ActionFactory;

public class ActionPrint extends ActionBiComp<ApReport, ApReportResult> implements IActionBiCompFinalizable {

    private IFinallyCallback fcb;

    public ActionPrint() {
        super(ActionFactory.ActionTypeEnum.ALT_PRINT, new ApReport(0L), false);
        // Replaces the hot key that came with the ALT_PRINT type.
        super.setHotKey(Arrays.asList(new KeyCodeCombination(KeyCode.P, KeyCombination.ALT_DOWN)));
        super.setDefaultHandler(event -> {
            defaultHandler(event);
        });
    }

    public ActionPrint(Consumer<ApReport> preCallback) {
        this();
        setActionPreCallback(preCallback);
    }

    /**
     * Wires all three hooks of the consumer: pre and post through the base, and finally through
     * this class.
     */
    public final void setActionConsumer(IActionPrintConsumer consumer) {
        super.setActionConsumer(consumer);
        setActionFinallyCallback(() -> {
            consumer.finallyAction();
        });
    }

    public final ApReport getReportObject() {
        return getActionObject();
    }

    private void defaultHandler(Event event) {
        // fcb stays null unless a finally callback was set.
        actObj.run(vc, tc, clbPost, fcb);
    }

    @Override
    public void setActionFinallyCallback(IFinallyCallback fcb) {
        this.fcb = fcb;
    }

}
