/*
 * Button that runs an ActionPrintOracleReport. Each constructor creates its own action, and the
 * module name is kept on the action's object rather than on the button.
 */
package ru.dorrara.bicomp.action;

import java.util.function.Consumer;

import javafx.scene.Node;

import ru.dorrara.bicomp.fxreport.OracleReport;

/**
 * Кнопка для печати отчета. При нажатии вызывает {@link ActionPrintOracleReport}.
 */
public class JInvButtonPrintOracleReport extends JInvButtonAbstractBiComp<ActionPrintOracleReport> {

	public JInvButtonPrintOracleReport() {
		initAction(new ActionPrintOracleReport());
	}


	public JInvButtonPrintOracleReport(String text) {
		super(text);
		initAction(new ActionPrintOracleReport());
	}


	public JInvButtonPrintOracleReport(String text, Node graphic) {
		super(text, graphic);
		initAction(new ActionPrintOracleReport());
	}
	

	/**
	 * Создает кнопку печати.
	 * 
	 * @param preCallback
	 *            {@link Consumer} для установки фильтра отчета.
	 */
	public JInvButtonPrintOracleReport(Consumer<OracleReport> preCallback) {
		// this() creates the action first, so getAction() is non-null when the pre-callback is
		// attached.
		this();
		getAction().setActionPreCallback(preCallback);
	}
	

	public void setModule(String module) {
		// Stored on the action object, so getModule returns whatever that object currently holds.
		getAction().getActionObject().setModule(module);
	}


	public String getModule() {
		return getAction().getActionObject().getModule();
	}
}
