/*
 * Lets the user change the set of active PVSmr entries in a modal ViewFilOnController choice form,
 * then reports the new set. Firing loads stored settings through RcfLoad, then opens the form on a
 * fresh POptionsList. On OK it saves through RcfSave and passes the reloaded list to the post
 * callback. Every read of the action object reloads the list from the database.
 */
package ru.dorrara.bicomp.action;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;

import javafx.event.Event;

import ru.dorrara.bicomp.change_idsmr.PFilOn;
import ru.dorrara.bicomp.change_idsmr.POptionsList;
import ru.dorrara.bicomp.change_idsmr.PVSmr;
import ru.dorrara.bicomp.change_idsmr.ViewFilOnController;
import ru.dorrara.bicomp.pref.OdbActionBundle;
import ru.dorrara.bicomp.util.ParamMap;
import ru.dorrara.dataset.DataSetException;
import ru.dorrara.dataset.SQLDataSet;
import ru.dorrara.db.expr.SQLExpressionException;
import ru.dorrara.fx.app.es.JInvErrorService;
import ru.dorrara.fx.form.AbstractBaseController;
import ru.dorrara.fx.form.ActionFactory;
import ru.dorrara.fx.form.FXFormLauncher;
import ru.dorrara.fx.form.JInvFXFormController;

public class ActionChangeIDSmrList extends ActionBiComp<List<PVSmr>, List<PVSmr>> {

    public ActionChangeIDSmrList() {
        super(ActionFactory.ActionTypeEnum.CHANGE_FILIAL, new ArrayList<>(), false);
        super.setDefaultHandler(event -> {
            defaultHandler(event);
        });
    }

    @Override
    public List<PVSmr> getActionObject() {
        Objects.requireNonNull(tc, "TaskContext is null");
        return loadCurrentList();

    }

    public ActionChangeIDSmrList(Consumer<List<PVSmr>> postCallback) {
        this();
        setActionPostCallback(postCallback);
    }

    private void defaultHandler(Event event) {
        // SQL expression failures are rethrown unchecked, so the form is not opened when loading
        // fails.
        try {
            new ParamMap().exec(tc, ViewFilOnController.class, "XXI_CONTEXT.RcfLoad");
        } catch (SQLExpressionException ex) {
            throw new RuntimeException(ex);
        }
        new FXFormLauncher(tc, vc, ViewFilOnController.class)
                .dialogMode(AbstractBaseController.FormModeEnum.VM_CHOICE)
                .dataObject(new POptionsList())
                .callback(this::launchResult)
                .modal(true)
                .show();
    }

    private void launchResult(AbstractBaseController.FormReturnEnum ok, JInvFXFormController<OdbActionBundle> ctrl) {
        // Cancel or any other return skips both the save and the reload.
        if (ok == AbstractBaseController.FormReturnEnum.RET_OK) {

            try {
                // Saves through the returned controller before reloading, so the list below
                // reflects the user's choice.
                new ParamMap().exec(ctrl, "XXI_CONTEXT.RcfSave");
            } catch (SQLExpressionException ex) {
                throw new RuntimeException(ex);
            }

            if (clbPost != null) {
                clbPost.accept(loadCurrentList());
            }
        }
    }

    /**
     * Reuses and empties the one list held as action object, so every caller of getActionObject
     * shares this instance and sees its contents replaced on the next load.
     */
    private List<PVSmr> loadCurrentList() {
        List<PVSmr> lst = super.getActionObject();
        lst.clear();
        SQLDataSet<PFilOn> ds = new SQLDataSet(tc, PFilOn.class);
        // The filter keeps PFilOn rows whose IDSmr is returned by XXI_CONTEXT.IDSmrList.
        ds.setWherePredicat("IDSmr IN (SELECT Column_Value FROM TABLE (XXI_CONTEXT.IDSmrList ()))");
        // A query failure is reported through the error service rather than thrown, and the copy
        // below still runs.
        try {
            ds.executeQuery(true);
        } catch (DataSetException ex) {
            JInvErrorService.handleException(vc, ex);
        }
        ds.forEach(lst::add, null);
        return lst;
    }
}
