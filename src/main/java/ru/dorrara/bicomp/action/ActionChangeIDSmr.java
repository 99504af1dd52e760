/*
 * Lets the user pick a PVSmr in a modal choice form and passes the pick to the post callback. The
 * action object is refreshed from the database on each read and is not cleared before the pre
 * callback.
 */
package ru.dorrara.bicomp.action;

import java.util.Objects;
import java.util.function.Consumer;

import javafx.event.Event;

import ru.dorrara.bicomp.change_idsmr.PVSmr;
import ru.dorrara.bicomp.change_idsmr.ViewVSmrController;
import ru.dorrara.bicomp.util.PojoUtil;
import ru.dorrara.db.DBUniqueResult;
import ru.dorrara.fx.form.AbstractBaseController;
import ru.dorrara.fx.form.ActionFactory;
import ru.dorrara.fx.form.FXFormLauncher;
import ru.dorrara.fx.form.JInvFXFormController;

public class ActionChangeIDSmr extends ActionBiComp<PVSmr, PVSmr> {

    public ActionChangeIDSmr() {
        super(ActionFactory.ActionTypeEnum.CHANGE_FILIAL, new PVSmr(), false);
        super.setDefaultHandler(event -> {
            defaultHandler(event);
        });
    }

    @Override
    public PVSmr getActionObject() {
        // Each call runs the currentPVSmr query with the task context and copies the row into the
        // held object, so a missing task context throws NullPointerException here.
        Objects.requireNonNull(tc, "TaskContext is null");
        PVSmr p = new DBUniqueResult<>(PVSmr.class, PVSmr.class, "currentPVSmr").execute(tc, true);
        return PojoUtil.copyTo(p, super.getActionObject());
    }

    public ActionChangeIDSmr(Consumer<PVSmr> postCallback) {
        this();
        setActionPostCallback(postCallback);
    }

    private void defaultHandler(Event event) {
        new FXFormLauncher(tc, vc, ViewVSmrController.class)
                .dialogMode(AbstractBaseController.FormModeEnum.VM_CHOICE)
                .callback(this::launchResult)
                .modal(true)
                .show();
    }

    private void launchResult(AbstractBaseController.FormReturnEnum ok, JInvFXFormController<PVSmr> ctrl) {
        // Only an OK return with a post callback set passes on the chosen data object; any other
        // return does nothing.
        if (ok == AbstractBaseController.FormReturnEnum.RET_OK && clbPost != null) {
            clbPost.accept(ctrl.getDataObject());
        }
    }

}
