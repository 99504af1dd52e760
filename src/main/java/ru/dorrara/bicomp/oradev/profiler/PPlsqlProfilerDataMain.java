/*
 * Stand-alone launcher for the profiler data view: showMainWindow calls showViewPlsqlProfilerData
 * with the primary view context, a new TaskContext and a ParamMap carrying RUN_NUMBER. That method
 * loads the controller class by its name at run time, hands the map to
 * FXFormLauncher.initProperties and shows the form. A ClassNotFoundException goes to
 * JInvErrorService instead of propagating.
 */
package ru.dorrara.bicomp.oradev.profiler;

import java.util.Map;

import ru.dorrara.annotation.IgnoreStartMethod;
import ru.dorrara.bicomp.util.ParamMap;
import ru.dorrara.fx.app.BaseApp;
import ru.dorrara.fx.app.es.JInvErrorService;
import ru.dorrara.fx.form.FXFormLauncher;
import ru.dorrara.fx.form.ViewContext;
import ru.dorrara.tc.TaskContext;

public class PPlsqlProfilerDataMain extends BaseApp{

    @Override
    protected void showMainWindow() {
        showViewPlsqlProfilerData(getPrimaryViewContext(), new TaskContext(), new ParamMap("RUN_NUMBER", "645"));
    }

    @Override
    public String getAppID() {
        return "XXI.PPLSQLPROFILERDATA";
    }

    public static void main(String[] args) {
        launch(args);
    }
    
    /**
     * Просмотр данных журнала Профайлера PL/SQL кода.
     * @param vc
     * @param tc
     * @param map параметры формы.
     */
    @IgnoreStartMethod
    public static void showViewPlsqlProfilerData(ViewContext vc, TaskContext tc, Map<String, Object> map){
        try {
            // Because the class is looked up by a string, a renamed or moved
            // ViewPlsqlProfilerDataController shows up only at run time, through the catch below.
            new FXFormLauncher(tc, vc, Class.forName("ru.dorrara.bicomp.oradev.profiler.ViewPlsqlProfilerDataController")).initProperties(map).show();
        } catch (ClassNotFoundException ex) {
            JInvErrorService.handleException(vc, ex);
        }
        
    }
}
