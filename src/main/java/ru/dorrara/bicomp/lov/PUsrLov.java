/*
 * Entity LOV over PUsr users with a String value, chosen through a modal ViewUsrController dialog.
 * showChoiceList stores the callback and gives the dialog a PLov holding this LOV and the filter
 * string. callFormResult copies the picked user into this LOV on OK and then reports the outcome
 * to the stored callback.
 */
package ru.dorrara.bicomp.lov;

import java.util.function.BiConsumer;

import ru.dorrara.bicomp.lov.usr.PUsr;
import ru.dorrara.bicomp.lov.usr.ViewUsrController;
import ru.dorrara.fx.form.AbstractBaseController;
import ru.dorrara.fx.form.FXFormLauncher;
import ru.dorrara.fx.form.ViewContext;
import ru.dorrara.fx.form.lov.AbstractEntityLovBase;
import ru.dorrara.fx.form.lov.ILov;

public class PUsrLov extends AbstractEntityLovBase<PUsr, String> {

    private BiConsumer<Boolean, ILov<String>> showChoiceListCallback;

    public PUsrLov() {
        // Unlike the other entity LOVs here, no value column name is passed, only the entity
        // class.
        super(PUsr.class);
    }

    @Override
    public void showChoiceList(ViewContext vc, String filterString, BiConsumer<Boolean, ILov<String>> clb) {
        showChoiceListCallback = clb;
        new FXFormLauncher(getTaskContext(), vc, ViewUsrController.class)
                .dialogMode(AbstractBaseController.FormModeEnum.VM_CHOICE)
                .dataObject(new PLov<>(this, filterString))
                .callback(this::callFormResult)
                .doModal();
    }

    private void callFormResult(AbstractBaseController.FormReturnEnum ok, AbstractBaseController<PLov<PUsr>> ctrl) {
        // On cancel the current value is kept, but the callback still runs with false.
        if (AbstractBaseController.FormReturnEnum.RET_OK == ok) {
            setEntityValue(ctrl.getDataObject().getValue());
        }

        if (showChoiceListCallback != null) {
            showChoiceListCallback.accept(AbstractBaseController.FormReturnEnum.RET_OK == ok, this);
        }
    }
}
