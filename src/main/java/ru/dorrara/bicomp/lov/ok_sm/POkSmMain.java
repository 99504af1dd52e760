/*
 * Standalone JavaFX launcher for trying out the POkSm choice list. main starts the app. When the
 * base app shows its main window, it builds a POkSmLov.Digital list, gives it a fresh task context
 * and opens it in the primary view. testViewOkSm never reads its parameter map.
 */
package ru.dorrara.bicomp.lov.ok_sm;

import java.util.Collections;
import java.util.Map;

import ru.dorrara.bicomp.lov.POkSmLov;
import ru.dorrara.fx.app.BaseApp;
import ru.dorrara.fx.form.ViewContext;
import ru.dorrara.tc.TaskContext;

//==================================================  POkSmMain  ==========================================================

public class POkSmMain extends BaseApp {
    @Override
    protected void showMainWindow() {
        testViewOkSm(getPrimaryViewContext(), new TaskContext(), Collections.emptyMap());
    }

    @Override
    public String getAppID() {
        return "XXI.POKSM";
    }

    public static void main(String[] args) {
        launch(args);
    }

    public static void testViewOkSm(ViewContext vc, TaskContext tc, Map<String, Object> p){
        POkSmLov lov = new POkSmLov.Digital();
        lov.setTaskContext(tc);
        lov.showChoiceList(vc, null, null);
    }
}
