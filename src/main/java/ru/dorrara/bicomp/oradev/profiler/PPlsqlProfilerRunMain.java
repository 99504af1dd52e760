/*
 * Stand-alone launcher for the list of profiler runs: main calls launch, and showMainWindow calls
 * showViewPlsqlProfilerRuns with the primary view context, a new TaskContext and an empty map.
 * That method opens ViewPlsqlProfilerRunController through FXFormLauncher, passing the map as its
 * properties. It is marked @StartMethod with a description, whereas the data view's method is
 * marked @IgnoreStartMethod.
 */
package ru.dorrara.bicomp.oradev.profiler;

import java.util.Collections;
import java.util.Map;

import ru.dorrara.annotation.StartMethod;
import ru.dorrara.fx.app.BaseApp;
import ru.dorrara.fx.form.FXFormLauncher;
import ru.dorrara.fx.form.ViewContext;
import ru.dorrara.tc.TaskContext;

public class PPlsqlProfilerRunMain extends BaseApp {
    
    @Override
    protected void showMainWindow() {
        showViewPlsqlProfilerRuns(getPrimaryViewContext(), new TaskContext(), Collections.emptyMap());
    }

    @Override
    public String getAppID() {
        return "XXI.PPLSQLPROFILERRUNS";
    }

    public static void main(String[] args) {
        launch(args);
    }

    /**
     * Просмотр списка  журналов Профайлера PL/SQL кода.
     * @param vc
     * @param tc
     * @param map
     */
    @StartMethod(description = "PL/SQL профили")
    public static void showViewPlsqlProfilerRuns(ViewContext vc, TaskContext tc, Map<String, Object> map){
        new FXFormLauncher(tc, vc, ViewPlsqlProfilerRunController.class)
            .initProperties(map)
            .show();
    }
}
