/*
 * An application whose main-window step shows a file chooser. When the choice is confirmed, the
 * chosen file opens in the DBF viewer decoded as cp1251; cancelling does nothing.
 */
package ru.dorrara.bicomp.fxreport;

import java.io.File;

import ru.dorrara.bicomp.fxreport.apmain.ViewDbfController;
import ru.dorrara.fx.app.BaseApp;
import ru.dorrara.fx.form.lov.JInvFileChooserLov;

public class ViewDbfMain extends BaseApp
{

    @Override
    public String getAppID()
    {
        return "XXI.VIEWDBF_MAIN";
    }

    @Override
    protected void showMainWindow()
    {
        JInvFileChooserLov fc = new JInvFileChooserLov();
        fc.showChoiceList(getPrimaryViewContext(), "", (ok, lov) ->
        {
            if (ok)
            {
                // The chooser's value is cast to File, and its absolute path is given to the
                // viewer.
                ViewDbfController.viewFile(getPrimaryViewContext(), ((File) lov.getValue()).getAbsolutePath(), "cp1251");
            }
        });
    }

    public static void main(String[] args)
    {
        launch(args);
    }

}
