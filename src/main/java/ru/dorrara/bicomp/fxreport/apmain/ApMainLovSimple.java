/*
 * Choice-list editor for a grid cell. Once the user confirms a pick, it writes the chosen value
 * into the cell and then relays the outcome to the caller.
 */
package ru.dorrara.bicomp.fxreport.apmain;

import java.util.function.BiConsumer;

import javafx.scene.control.Cell;

import ru.dorrara.fx.form.ViewContext;
import ru.dorrara.fx.form.lov.ILov;

public class ApMainLovSimple extends ApMainLov
{
    public ApMainLovSimple(Cell<String> cell, long cursorId)
    {
        super(cell, cursorId);
    }
    
    @Override public void showChoiceList(ViewContext vc, String filterString, BiConsumer<Boolean, ILov<Object>> showChoiceListCallback)
    {
        // Filters by the field's current text rather than by filterString, and commits only on a
        // confirmed pick.
        super.showChoiceList(vc, getTextField().getText(), (ok, aLov) ->
        {
            if (ok)
            {
                cell.commitEdit(getValue().toString());
            }
            if(showChoiceListCallback!=null)
                showChoiceListCallback.accept(ok, aLov);
        });
    }
}
