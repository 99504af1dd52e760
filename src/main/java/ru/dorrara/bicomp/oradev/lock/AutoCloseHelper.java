/*
 * Listens to the session lock state and reacts when BLOCKING keeps being reported. It shows an
 * error alert with an auto-close ticker and closes the owning controller if the ticker has
 * completed when the alert returns.
 */
package ru.dorrara.bicomp.oradev.lock;

import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

import ru.dorrara.bicomp.util.AlertAutoCloseTicker;
import ru.dorrara.fx.form.AbstractBaseController;
import ru.dorrara.fx.form.Alerts;

public class AutoCloseHelper implements ChangeListener<CheckStateEnum> {

    /**
     * Countdown of BLOCKING reports: starting at 1, the first BLOCKING raises the alert, then it
     * resets to 5 so the next alert needs five more. CALCULATE leaves it untouched because the
     * checker publishes CALCULATE before every result; any other state resets it to 1.
     */
    private int check = 1;
    private final AbstractBaseController<?> abc;
    private ResourceBundle resources;

    public AutoCloseHelper(AbstractBaseController<?> abc) {
        this.abc = abc;
    }

    @Override
    public void changed(ObservableValue<? extends CheckStateEnum> observable, CheckStateEnum oldValue, final CheckStateEnum newValue) {
        if (CheckStateEnum.BLOCKING == newValue) {
            if (--check == 0) {
                check = 5;
                // Deferred to the FX thread because state changes arrive from the checker's
                // polling thread.
                Platform.runLater(this::checkAutoClose);
            }
        } else if (CheckStateEnum.CALCULATE != newValue) {
            check = 1;
        }
    }

    private ResourceBundle getResourceBundle() {
        if (resources == null) {
            resources = AbstractBaseController.getResourceBundle(AutoCloseHelper.class);
        }
        return resources;
    }

    private void checkAutoClose() {
        AlertAutoCloseTicker tic = new AlertAutoCloseTicker(10);
        Alerts.error(abc, getResourceBundle().getString("ALERT.TITLE"), getResourceBundle().getString(CheckStateEnum.BLOCKING.name()), null, null, tic.getNode());
        // Closes only when the ticker's progress has reached 1 by the time Alerts.error returns.
        if (tic.getProgress() >= 1) {
            abc.closeNow();
        }
    }
}
