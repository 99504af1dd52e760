/*
 * Standalone launcher that runs ActionChangeIDSmr in the primary window with a new TaskContext;
 * nothing is done with the action's result here.
 */
package ru.dorrara.bicomp.change_idsmr;

import java.util.Collections;
import java.util.Map;

import ru.dorrara.bicomp.action.ActionChangeIDSmr;
import ru.dorrara.fx.app.BaseApp;
import ru.dorrara.fx.form.ViewContext;
import ru.dorrara.tc.TaskContext;

public class PVSmrMain extends BaseApp {
	
	@Override
	protected void showMainWindow() {
		testViewVSmr(getPrimaryViewContext(), new TaskContext(), Collections.emptyMap());
		
	}
	
	@Override
	public String getAppID() {
		return "XXI.PVSMR";
	}
	
	
	public static void main(String[] args) {
		launch(args); 
	}

	
	public static void testViewVSmr(ViewContext vc, TaskContext tc, Map<String, Object> p) {
		ActionChangeIDSmr action = new ActionChangeIDSmr();
		action.setActionContext(vc, tc);
		action.handle();
	}

}
