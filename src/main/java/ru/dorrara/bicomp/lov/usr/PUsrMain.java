/*
 * Standalone JavaFX launcher for trying out the user choice list. When the main window is due, it
 * creates a PUsrLov, gives it a fresh task context and opens its choice list in the primary view.
 * testViewUsr accepts a parameter map but never reads it.
 */
package ru.dorrara.bicomp.lov.usr;

import java.util.Collections;
import java.util.Map;

import ru.dorrara.bicomp.lov.PUsrLov;
import ru.dorrara.fx.app.BaseApp;
import ru.dorrara.fx.form.ViewContext;
import ru.dorrara.tc.TaskContext;

//..................................................................................................................

public class PUsrMain extends BaseApp {
    @Override
    protected void showMainWindow() {
        testViewUsr(getPrimaryViewContext(), new TaskContext(), Collections.emptyMap());
    }

    @Override
    public String getAppID() {
        return "XXI.PUSR";
    }

    public static void main(String[] args) {
        launch(args);
    }

    public static void testViewUsr(ViewContext vc, TaskContext tc, Map<String, Object> p){
        PUsrLov lov = new PUsrLov();
        lov.setTaskContext(tc);
        lov.showChoiceList(vc, null, null);
    }


}
