/*
 * Menu item that is bound to the given action as soon as it is constructed.
 */
package ru.dorrara.bicomp.action;

public class JInvMenuItemBiCompAction<T extends ActionBiComp<?, ?>> extends JInvMenuItemAbstractBiComp<T>  {
	
	public JInvMenuItemBiCompAction(T action) {
		initAction(action);		
	}

}
