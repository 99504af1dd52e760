package ru.dorrara.bicomp.fxreport.apmain;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import javafx.scene.control.Cell;

import ru.dorrara.dataset.mark.MarkableBase;
import ru.dorrara.fx.form.AbstractBaseController;
import ru.dorrara.fx.form.FXFormLauncher;
import ru.dorrara.fx.form.JInvFXFormController;
import ru.dorrara.fx.form.ViewContext;
import ru.dorrara.fx.form.lov.ILov;
import ru.dorrara.utils.S;

public class ApMainLovMarked extends ApMainLov
{
    /**
     * Form class opened by showChoiceList. Each subclass fixes it through the constructor.
     */
    protected final Class<? extends ViewApMainLovMarkedController<? extends MarkableBase>> markedControllerClass;
    /**
     * Kept so that showChoiceListResult can report back when the form closes. Each showChoiceList
     * call overwrites it.
     */
    private BiConsumer<Boolean, ILov<Object>> showChoiceListCallback;
    
    /**
     * Instantiates a new Ap main lov marked.
     *
     * @param cell             the cell
     * @param cursorId         the cursor id
     * @param controllerClass the marked controller
     */
    protected ApMainLovMarked(Cell<String> cell, long cursorId, Class<? extends ViewApMainLovMarkedController<? extends MarkableBase>> controllerClass)
    {
        super(cell, cursorId);
        this.markedControllerClass = controllerClass;
    }
    
    /**
     * Show choice list.
     * @param vc         the vc
     * @param filterString   the filter string
     * @param showChoiceListCallback the show choice list callback
     */
    @Override public void showChoiceList(ViewContext vc, String filterString, BiConsumer<Boolean, ILov<Object>> showChoiceListCallback)
    {
        // Stored before the form is launched, because the result only arrives later through the
        // launcher callback.
        this.showChoiceListCallback = showChoiceListCallback;
    
        // if value not null pass this as initial parameter to find rows marked.
        
        Map<String, Object> p = new HashMap<>();
        // The form receives this LOV itself under PARAMETERS_LOV.
        p.put("PARAMETERS_LOV", this);
        // MARKER_ID is passed only when the text field holds a number. Empty, null or non-numeric
        // text leaves it out, and the exception is ignored.
        try
        { p.put("MARKER_ID", Long.parseLong(getTextField().getText())); } catch (NumberFormatException e) { }
        
        new FXFormLauncher(getTaskContext(), vc, markedControllerClass)
            .initProperties(p)
            .callback(this::showChoiceListResult)
            .modal(true)
            .show();
    }
    
    /**
     * Copies any MARKER_ID the form holds back into the text field. A non-empty value is committed
     * to the cell whatever the return code. The callback gets true only for RET_OK.
     */
    private void showChoiceListResult(AbstractBaseController.FormReturnEnum ok, JInvFXFormController<MarkableBase> ctrl)
    {
        // передаём маркер в textField
        if(ctrl.getInitProperties().containsKey("MARKER_ID"))
            getTextField().setText(ctrl.getInitParameter("MARKER_ID").toString());
        
        // и фиксируем в гриде
        if(S.isNotNullOrEmpty(getTextField().getText()))
            cell.commitEdit(getTextField().getText());
    
        // The caller's callback may be null.
        if(showChoiceListCallback!=null)
            showChoiceListCallback.accept(AbstractBaseController.FormReturnEnum.RET_OK == ok,
            this);
    
    }
    
}
