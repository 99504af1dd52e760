/*
 * Add/edit form controller that delegates its work to one of two state objects. init chooses the
 * state from the form mode and calls its initValue. onOK lets the same state apply the result.
 */
package ru.dorrara.bicomp.control.fxattributes;

import javafx.fxml.FXML;
import javafx.scene.layout.VBox;

import ru.dorrara.fx.form.AbstractBaseController;
import ru.dorrara.fx.form.JInvFXEntityController;

/**
 * Форма добавления/редактирования реквизита
 * 
 */
public class ManageAttrPaneController extends JInvFXEntityController<IPTrnAttrEdit> {

    private final IStateAttr stateAdd = new AddStateImpl(this);
    private final IStateAttr stateEdit = new EditStateImpl(this);
    private IStateAttr stateCurr;

    @FXML
    private VBox rootPane;

    public ManageAttrPaneController() {
        // Add is the default, so a state exists even before init runs.
        setStateCurr(stateAdd);
    }

    private IStateAttr getStateCurr() {
        return stateCurr;
    }

    private void setStateCurr(IStateAttr state) {
        this.stateCurr = state;
    }

    VBox getRootPane() {
        return rootPane;
    }

    @Override
    protected boolean onOK() {
        // The form is always allowed to close after the state applies its result.
        getStateCurr().applyResultValue();
        return true;
    }

    @Override
    protected void init() throws Exception {
        // Modes other than insert and edit keep the previously set state, which is the add state
        // unless changed.
        if (getFormMode() == AbstractBaseController.FormModeEnum.VM_INS) {
            setStateCurr(stateAdd);
        }
        if (getFormMode() == AbstractBaseController.FormModeEnum.VM_EDIT) {
            setStateCurr(stateEdit);
        }
        getStateCurr().initValue();
    }
}
