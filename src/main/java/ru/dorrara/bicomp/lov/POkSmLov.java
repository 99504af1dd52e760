/*
 * Entity LOV over POkSm classifier rows whose String value comes from a chosen key column: the
 * digital code or one of the two alphabetic codes. showChoiceList remembers the caller's callback,
 * wraps this LOV and the filter string in a PLov, and opens ViewOkSmController modally in choice
 * mode. callFormResult then copies the entity picked in the dialog into this LOV on OK and reports
 * the outcome. The nested subclasses fix the entity class and key column, so each can be created
 * with no arguments.
 */
package ru.dorrara.bicomp.lov;

import java.util.function.BiConsumer;

import ru.dorrara.bicomp.lov.ok_sm.POkSm;
import ru.dorrara.bicomp.lov.ok_sm.POkSmBnk;
import ru.dorrara.bicomp.lov.ok_sm.POkSmCus;
import ru.dorrara.bicomp.lov.ok_sm.ViewOkSmController;
import ru.dorrara.fx.form.AbstractBaseController;
import ru.dorrara.fx.form.FXFormLauncher;
import ru.dorrara.fx.form.ViewContext;
import ru.dorrara.fx.form.lov.AbstractEntityLovBase;
import ru.dorrara.fx.form.lov.ILov;

public class POkSmLov extends AbstractEntityLovBase<POkSm, String> {

    /**
     * Обработчик результата выбора
     */
    private BiConsumer<Boolean, ILov<String>> showChoiceListCallback;


    public static final String KEY_DIGITAL = "CDIGITAL";

    public static final String KEY_ALFA_2 = "CALFA_2";

    public static final String KEY_ALFA_3 = "CALFA_3";

    /**
     * Конструктор
     */
    public POkSmLov(Class<? extends POkSm> cl, String valueColumnName) {
        // The raw cast lets any subclass of POkSm, such as POkSmCus or POkSmBnk, be passed to the
        // superclass constructor despite its generic parameter.
        super((Class) cl, valueColumnName);
    }

    /**
     * Показ окна выбора
     * <p>
     * @param vc
     * @param filterString
     * @param clb
     */
    @Override
    public void showChoiceList(ViewContext vc, String filterString, BiConsumer<Boolean, ILov<String>> clb) {
        // Stored in a field because callFormResult, not this method, delivers the result. Each
        // call overwrites the previous callback.
        showChoiceListCallback = clb;
        new FXFormLauncher(getTaskContext(), vc, ViewOkSmController.class)
            .dialogMode(AbstractBaseController.FormModeEnum.VM_CHOICE)
            .dataObject(new PLov<POkSm>(this, filterString))
            .callback(this::callFormResult)
            .doModal();
    }

    /**
     * Обработчик возврата из диалога выбора
     *
     * @param ok
     * @param ctrl
     */
    private void callFormResult(AbstractBaseController.FormReturnEnum ok, AbstractBaseController<PLov<POkSm>> ctrl) {

        // The selected entity comes back inside the PLov that was passed to the dialog as its data
        // object.
        if (AbstractBaseController.FormReturnEnum.RET_OK == ok) {
            setEntityValue(ctrl.getDataObject().getValue());
        }

        if (showChoiceListCallback != null) {
            showChoiceListCallback.accept(AbstractBaseController.FormReturnEnum.RET_OK == ok, this);
        }

    }


    public static class Digital extends POkSmLov {

        public Digital() {
            super(POkSm.class, KEY_DIGITAL);
        }
    }

    public static class Alfa2 extends POkSmLov {

        public Alfa2() {
            super(POkSm.class, KEY_ALFA_2);
        }
    }

    public static class Alfa3 extends POkSmLov {

        public Alfa3() {
            super(POkSm.class, KEY_ALFA_3);
        }
    }

    public static class Cus extends POkSmLov {

        public Cus() {
            super(POkSmCus.class, KEY_DIGITAL);
        }
    }

    public static class Bnk extends POkSmLov {

        public Bnk() {
            super(POkSmBnk.class, KEY_DIGITAL);
        }
    }

}
