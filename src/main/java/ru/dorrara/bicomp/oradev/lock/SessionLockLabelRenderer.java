/*
 * Shows the session lock state as the graphic of a labeled control. Each state's icon is built
 * once on first use and then reused.
 */
package ru.dorrara.bicomp.oradev.lock;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.Node;
import javafx.scene.control.Labeled;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.paint.Color;

import ru.dorrara.icons.IconFactory;
import ru.dorrara.icons.enums.FontAwesome;

public class SessionLockLabelRenderer implements ChangeListener<CheckStateEnum> {

    private final Labeled ctrl;
    private ProgressIndicator pi;
    private Node tran;
    private Node block;
    private Node unk;
    private Node lw;

    public SessionLockLabelRenderer(Labeled ctrl) {
        this.ctrl = ctrl;
    }

    @Override
    public void changed(ObservableValue<? extends CheckStateEnum> observable, CheckStateEnum oldValue, CheckStateEnum newValue) {
        // runLater is needed because the checker fires changes from its polling thread, while the
        // control may only be changed on the FX thread.
        Platform.runLater(() -> {
            ctrl.setGraphic(getGraphic(newValue));
        });
    }

    /**
     * Maps states to cached nodes: nothing for NONE, a 9 by 9 progress indicator for CALCULATE, a
     * plain exclamation icon for UNKNOWN, goldenrod for TRANSACTION, red for BLOCKING and a red
     * minus icon for LOCKWAIT. A null state throws from the switch.
     */
    public Node getGraphic(CheckStateEnum state) {
        switch (state) {
            case NONE:
                return null;
            case CALCULATE:
                // Because one node instance is reused and a JavaFX node can have only one parent,
                // each renderer should drive a single control.
                if (pi == null) {
                    pi = new ProgressIndicator();
                    pi.setPrefSize(9, 9);
                }
                return pi;
            case UNKNOWN:
                if (unk == null) {
                    unk = IconFactory.getLabel(FontAwesome.fa_exclamation_circle);
                }
                return unk;
            case TRANSACTION:
                if (tran == null) {
                    tran = IconFactory.getLabel(FontAwesome.fa_exclamation_circle, Color.GOLDENROD);
                }
                return tran;
            case BLOCKING:
                if (block == null) {
                    block = IconFactory.getLabel(FontAwesome.fa_exclamation_circle, Color.RED);
                }
                return block;
            case LOCKWAIT:
                if (lw == null) {
                    lw = IconFactory.getLabel(FontAwesome.fa_minus_circle, Color.RED);
                }
                return lw;
            default:
                return null;
        }
    }
    
}
