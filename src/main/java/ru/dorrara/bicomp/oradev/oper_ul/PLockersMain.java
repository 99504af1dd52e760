/*
 * Stand-alone JavaFX launcher for the lockers view: main calls launch, and the BaseApp hook
 * showMainWindow then calls testViewLockers with the primary view context, a new TaskContext and
 * an empty map. testViewLockers builds an ActionShowLockers, puts a fixed lock handle into its
 * action object, hands it both contexts and runs it.
 */
package ru.dorrara.bicomp.oradev.oper_ul;

import java.util.Collections;
import java.util.Map;

import ru.dorrara.bicomp.action.ActionShowLockers;
import ru.dorrara.fx.app.BaseApp;
import ru.dorrara.fx.form.ViewContext;
import ru.dorrara.tc.TaskContext;

public class PLockersMain extends BaseApp {
    
    @Override
    protected void showMainWindow() {
        testViewLockers(getPrimaryViewContext(), new TaskContext(), Collections.emptyMap());
    }

    
    @Override
    public String getAppID() {
        return "XXI.PLOCKERS";
    }
    
    public static void main(String[] args) {
        launch(args);
    }
    /**
     * Пример запуска отображения блокировок пользователей
     * @param vc ViewContext
     * @param tc TaskContext
     * @param map Map<String, Object>
     */        
    public static void testViewLockers(ViewContext vc, TaskContext tc, Map<String, Object> map) {
        ActionShowLockers act = new ActionShowLockers();
        // The handle goes into the action object before setActionContext and handle, so the action
        // already holds it when it runs.
        act.getActionObject().setLockHandle("1073741985107374198569");
        act.setActionContext(vc, tc);
        act.handle();        
    }    

}
