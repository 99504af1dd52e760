/*
 * Wraps another ActionBiComp, reusing its icon, tooltip, hot key and type; firing hands the event
 * and the wrapped action to a callback. clearActObj is false, so the wrapped action is never
 * reset.
 */
package ru.dorrara.bicomp.action;

import java.util.function.BiConsumer;

import javafx.event.ActionEvent;

/**
 * Call action with action object parameter
 *
 */
public class ActionBiCompWrapper extends ActionBiComp<ActionBiComp<?, ?>, ActionBiComp<?, ?>> {

    private final BiConsumer<ActionEvent, ActionBiComp<?, ?>> callback;

    public ActionBiCompWrapper(ActionBiComp<?, ?> act, BiConsumer<ActionEvent, ActionBiComp<?, ?>> callback) {
        super(act.getIcon(), act.getToolTip(), act, false);
        super.setHotKey(act.getHotKey());
        super.setActionType(act.getActionType());
        super.setDefaultHandler((ActionEvent event) -> {
            defaultHandler(event);
        });
        this.callback = callback;
    }

    private void defaultHandler(ActionEvent event) {
        // The wrapper's contexts are passed on first, so the callback gets an action carrying
        // them.
        getActionObject().setActionContext(vc, tc);
        callback.accept(event, getActionObject());
    }
}
