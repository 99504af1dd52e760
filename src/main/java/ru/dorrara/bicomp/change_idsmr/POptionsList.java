/*
 * Action bundle whose list defaults to the single action code 2025; setActionList replaces the
 * whole list.
 */
package ru.dorrara.bicomp.change_idsmr;

import ru.dorrara.bicomp.pref.OdbActionBundle;

public class POptionsList extends OdbActionBundle {
	private int[] actionList = { ODB_ACTION_CHANGE_FILIAL_LIST };

	public static final int ODB_ACTION_CHANGE_FILIAL_LIST = 2025;

	public void setActionList(int[] actions) {
		// The array is stored as given, not copied, so later changes to it are visible here.
		actionList = actions;
	}

	@Override
	public int[] getActionList() {
		return actionList;
	}

}
