/*
 * Shows lock owners in a modal ViewLockersController form that edits the PShowLockers action
 * object, then reports them. It uses the three-argument constructor, so the object is cleared
 * before each pre callback when one is set.
 */
package ru.dorrara.bicomp.action;

import java.util.function.Consumer;

import javafx.event.Event;

import ru.dorrara.bicomp.oradev.oper_ul.PShowLockers;
import ru.dorrara.bicomp.oradev.oper_ul.PShowLockersResult;
import ru.dorrara.bicomp.oradev.oper_ul.ViewLockersController;
import ru.dorrara.fx.form.AbstractBaseController;
import ru.dorrara.fx.form.FXFormLauncher;
import ru.dorrara.fx.form.JInvFXFormController;
import ru.dorrara.icons.IconDescriptorBuilder;
import ru.dorrara.icons.enums.FontAwesome;

public class ActionShowLockers extends ActionBiComp<PShowLockers, PShowLockersResult> {

    public ActionShowLockers() {
        super(new IconDescriptorBuilder(FontAwesome.fa_user_times, "view_cli").build(), "Lock owners", new PShowLockers());
        super.setDefaultHandler(event -> {
            defaultHandler(event);
        });
    }

    public ActionShowLockers(Consumer<PShowLockers> preCallback) {
        this();
        setActionPreCallback(preCallback);
    }

    private void defaultHandler(Event event) {
        new FXFormLauncher(tc, vc, ViewLockersController.class)
                .dialogMode(AbstractBaseController.FormModeEnum.VM_EDIT)
                .dataObject(actObj)
                .callback(this::launchResult)
                .doModal();
    }

    /**
     * Runs on every return, OK or not. The cast relies on the form being launched with
     * ViewLockersController, as above, and the result pairs the request object with its lockers.
     */
    private void launchResult(AbstractBaseController.FormReturnEnum ok, JInvFXFormController<PShowLockers> ctrl) {
        if (clbPost != null) {
            clbPost.accept(new PShowLockersResult(actObj, ((ViewLockersController) ctrl).getLockers()));
        }
    }

}
