/*
 * A pick-list whose values are IPcg objects, chosen through a modal CGChoicePaneController dialog.
 * showChoiceList passes the optional title as a form parameter and opens the dialog in choice
 * mode. When the dialog closes, the dialog's data object becomes the value on OK, and the outcome
 * goes to the caller's callback. The dialog's task context comes from getTaskContext, which
 * prefers an explicitly set context, then the context of the control given to onSetLov, and
 * finally the application's common context.
 */
package ru.dorrara.bicomp.lov;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import ru.dorrara.bicomp.control.fxcglistpane.CGChoicePaneController;
import ru.dorrara.bicomp.control.fxcglistpane.IPcg;
import ru.dorrara.fx.app.BaseApp;
import ru.dorrara.fx.form.AbstractBaseController;
import ru.dorrara.fx.form.FXFormLauncher;
import ru.dorrara.fx.form.ViewContext;
import ru.dorrara.fx.form.controls.IJInvControl;
import ru.dorrara.fx.form.lov.AbstractLovBase;
import ru.dorrara.fx.form.lov.ILov;
import ru.dorrara.tc.TaskContext;

public class CatGrpLov extends AbstractLovBase<IPcg> {

    private IJInvControl ctrl;
    private TaskContext taskContext;


    @Override
    public void showChoiceList(ViewContext vc, String filterString, BiConsumer<Boolean, ILov<IPcg>> clb) {

        Map<String, Object> param = new HashMap<>();
        if (getTitle() != null) {
            param.put(CGChoicePaneController.Parameters.TITLE.name(), getTitle()); //Устанавливаем в LOV-параметры переданный заголовок
        }
        new FXFormLauncher(getTaskContext(), vc, CGChoicePaneController.class)
                .dialogMode(AbstractBaseController.FormModeEnum.VM_CHOICE)
                .initProperties(param)
                .callback((ok, fxctrl) -> {
                    // Only an OK result replaces the value. On cancel the previous value stays,
                    // but the callback is still told false.
                    if (ok == AbstractBaseController.FormReturnEnum.RET_OK) {
                        setValue(fxctrl.getDataObject());
                    }
                    if (clb != null) {
                        clb.accept(ok == AbstractBaseController.FormReturnEnum.RET_OK, this);
                    }
                }).doModal();
    }

    @Override
    public void onSetLov(IJInvControl ctrl) {
        this.ctrl = ctrl;
    }

    public TaskContext getTaskContext() {
        if (taskContext != null) {
            return taskContext;
        } else if (ctrl != null) {
            return ctrl.getController().getTaskContext();
        } else {
            return BaseApp.APP().getCommonTaskContext();
        }
    }

    public void setTaskContext(TaskContext taskContext) {
        this.taskContext = taskContext;
    }

}
