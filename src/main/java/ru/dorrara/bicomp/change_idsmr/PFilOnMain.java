/*
 * Standalone launcher that opens the ActionChangeIDSmrList flow in the primary window with a fresh
 * TaskContext and prints the rows it returns to standard output.
 */
package ru.dorrara.bicomp.change_idsmr;

import java.util.Collections;
import java.util.Map;

import ru.dorrara.bicomp.action.ActionChangeIDSmrList;
import ru.dorrara.bicomp.util.PojoUtil;
import ru.dorrara.fx.app.BaseApp;
import ru.dorrara.fx.form.ViewContext;
import ru.dorrara.tc.TaskContext;

public class PFilOnMain extends BaseApp {
	
	
	@Override
	protected void showMainWindow() {
		testViewFilOn(getPrimaryViewContext(), new TaskContext(), Collections.emptyMap());
	}
	
	@Override
	public String getAppID() {
		return "XXI.PFILON";
	}
	
	
	public static void main(String[] args) {
		launch(args); 
	}

	
	public static void testViewFilOn(ViewContext vc, TaskContext tc, Map<String, Object> p) {
		ActionChangeIDSmrList action = new ActionChangeIDSmrList();
		action.setActionContext(vc, tc);
		// The post-callback receives the resulting list; its size is printed first, then each row
		// through PojoUtil.
		action.setActionPostCallback( l -> {
			System.out.println("==== l ==="+l.size());
			l.forEach(pj-> System.out.println("\n==== pj="+ PojoUtil.toString(pj)));
		});
		action.handle();
	}

}
