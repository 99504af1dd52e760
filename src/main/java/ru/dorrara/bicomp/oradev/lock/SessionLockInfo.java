/*
 * Action handler that shows the current lock state of the controller's session in an alert, using
 * the checker stored in the task context.
 */
package ru.dorrara.bicomp.oradev.lock;

import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Node;

import ru.dorrara.bicomp.util.AlertAutoCloseTicker;
import ru.dorrara.fx.form.AbstractBaseController;
import ru.dorrara.fx.form.Alerts;
import ru.dorrara.fx.form.controls.Controls;

public class SessionLockInfo implements EventHandler<ActionEvent> {

    private ResourceBundle resources;

    @Override
    public void handle(ActionEvent event) {
        // Expects the source to be a Node inside a controller whose task context holds the checker
        // under TASKCONTEXT_PROPERTY_NAME; if it is absent, checker is null and the next line
        // throws NullPointerException.
        Node node = (Node) event.getSource();
        AbstractBaseController<?> abc = Controls.getControllerFromControl(node);
        SessionLockChecker checker = (SessionLockChecker) abc.getTaskContext().getProperty(SessionLockChecker.TASKCONTEXT_PROPERTY_NAME);
        CheckStateEnum state = checker.checkStateProperty().getValue();
        // The header is looked up by the enum name, so the bundle needs one key per state.
        String header = getResourceBundle().getString(state.name());
        AlertAutoCloseTicker tic = new AlertAutoCloseTicker(5);
        // BLOCKING, UNKNOWN and LOCKWAIT show a plain error alert; NONE, TRANSACTION and CALCULATE
        // show an info alert carrying the ticker's node.
        if (state == CheckStateEnum.BLOCKING
                || state == CheckStateEnum.UNKNOWN
                || state == CheckStateEnum.LOCKWAIT) {
            Alerts.error(abc, header);
        } else {
            Alerts.info(abc, null, header, null, null, tic.getNode());
        }
    }

    private ResourceBundle getResourceBundle() {
        if (resources == null) {
            resources = AbstractBaseController.getResourceBundle(SessionLockInfo.class);
        }
        return resources;
    }
}
