/*
 * Button that runs an ActionPrint for an ApReport and shows in its tooltip which report type will
 * be printed. Every constructor ends in internalInit, which creates the action and installs a
 * tooltip converter. That converter lazily loads a resource bundle and a lookup converter that
 * reads report type names from the AP_REPORT_TYPE table through PApReportType. The list flag
 * switches the action type and the button graphic together. The report type id is stored on the
 * action's report object as a long but exposed as a double.
 */
package ru.dorrara.bicomp.action;

import java.io.Serializable;
import java.util.Objects;
import java.util.ResourceBundle;
import java.util.function.Consumer;

import javafx.scene.Node;
import javafx.util.StringConverter;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

import ru.dorrara.bicomp.fxreport.ApReport;
import ru.dorrara.bicomp.stringconverter.QueryStringConverter;
import ru.dorrara.bicomp.stringconverter.ReadOnlyStringConverter;
import ru.dorrara.dataset.SQLDataSet;
import ru.dorrara.fx.form.AbstractBaseController;
import ru.dorrara.fx.form.ActionFactory;
import ru.dorrara.fx.form.controls.JInvTooltipValue;
import ru.dorrara.tc.TaskContext;

/**
 * Кнопка для печати отчета. При нажатии вызывает {@link ActionPrint}.
 */
public class JInvButtonPrint extends JInvButtonAbstractBiComp<ActionPrint> {
	
	/**
	 * Общая инициализация для конструкторов
	 */
	private void internalInit() {		
		// The cast assumes the tooltip supplied by the base class is a JInvTooltipValue; if it is
		// not, construction fails with a ClassCastException.
		initAction(new ActionPrint());
		((JInvTooltipValue)getTooltip()).setToolTipConverter(new ActionPrintTooltipStringConverter());
	}
	

	public JInvButtonPrint() {
		internalInit();
	}


	public JInvButtonPrint(String text) {
		super(text);
		internalInit();
	}


	public JInvButtonPrint(String text, Node graphic) {
		super(text, graphic);
		internalInit();
	}
	

	/**
	 * Создает кнопку печати.
	 * 
	 * @param preCallback  callback для установки фильтра отчета.
	 */
	public JInvButtonPrint(Consumer<ApReport> preCallback) {
		// this() runs internalInit first, so the action exists by the time the pre-callback is set
		// on it.
		this();		
		getAction().setActionPreCallback(preCallback);
	}
	

	/**
	 * 
	 * Печатать список?
	 */
	public void setListReport(boolean list) {
		// Action type and graphic are changed together so the icon matches the mode; isListReport
		// reads the same action type back.
		ActionFactory.ActionTypeEnum at = list ? ActionFactory.ActionTypeEnum.ALT_PRINT_LIST : ActionFactory.ActionTypeEnum.ALT_PRINT;
		getAction().setActionType(at);
		setGraphic(ActionFactory.getLabel(at));
	}


	public boolean isListReport() {
		return getAction().getActionType() == ActionFactory.ActionTypeEnum.ALT_PRINT_LIST;
	}


	public double getReportTypeId() {
		// A type id that is not set reads as 0, like the tooltip's "no report type".
		Long id = getAction().getReportObject().getTypeID();
		return id == null ? 0 : id;
	}


	public void setReportTypeId(double typeId) {
		// The cast truncates toward zero, so 12.9 is stored as 12; NaN becomes 0, which the
		// tooltip shows as PRINT_ZERO.
		getAction().getReportObject().setTypeID((long)typeId);
	}
	
	
	///////////////////////////////////////////////////////////////////////////////////
	/// инструменты
	
	
	class ActionPrintTooltipStringConverter extends ReadOnlyStringConverter<ActionPrint>{
		
		/**
		 * Both fields are filled on first use and then reused for every later tooltip.
		 */
		private ResourceBundle rb; 
		private StringConverter<Long> sc; 
		
		private ResourceBundle getResourceBundle() {
			if(rb == null) {
				rb = AbstractBaseController.getResourceBundle(JInvButtonPrint.class);
			}
			return rb;
		}
		
		private StringConverter<Long> getStringConverter(){
			if(sc == null) {
				// The first non-zero tooltip needs getController() to return a controller with a
				// task context; otherwise a NullPointerException with this message is thrown.
				Objects.requireNonNull(JInvButtonPrint.this.getController(), "Controller is null");
				sc = new ApReportTypeStringConverter(JInvButtonPrint.this.getController().getTaskContext());
			}
			return sc;
		}
		
		@Override
		public String toString(ActionPrint action) {
			// A null or zero type id selects PRINT_ZERO. Otherwise PRINT_REPORT is formatted with
			// the id and its looked-up name, e.g. id 5 fills the first placeholder with 5 and the
			// second with the name found for 5.
			if(action.getReportObject().getTypeID() != null && action.getReportObject().getTypeID() != 0l){
				return String.format(getResourceBundle().getString("PRINT_REPORT"), 
						action.getReportObject().getTypeID(), getStringConverter().toString(action.getReportObject().getTypeID()));
			}
			else{
				return getResourceBundle().getString("PRINT_ZERO");
			}
		}
	}

	
	/**
	 * 	Конвертер типов отчетов.
	 */
	public static class ApReportTypeStringConverter extends ReadOnlyStringConverter<Long>{		
		
		private final StringConverter<Long> sc;
		
		public ApReportTypeStringConverter(TaskContext tc) {
			Objects.requireNonNull(tc,"TaskContext is null");
			// Names come from PApReportType rows read through an SQLDataSet, with REPORT_TYPE_NAME
			// as the text shown for a value.
			sc = new QueryStringConverter<>(
					new SQLDataSet(tc, PApReportType.class), 
					PApReportType::getREPORT_TYPE_NAME);
		}
		
		@Override
		public String toString(Long object) {
			return sc.toString(object);
		}
	}
	

	/**
	 * Проекция типов отчета. 
	 */
	@Table(name = "AP_REPORT_TYPE")	
	public static class PApReportType implements Serializable{
		
		private static final long serialVersionUID = 1L;
		
		private String REPORT_TYPE_NAME;	
		private Long REPORT_TYPE_ID;

		@Column(name = "REPORT_TYPE_NAME", length = 4000)	
		public String getREPORT_TYPE_NAME() {	
			return REPORT_TYPE_NAME;
		}	
	
		public void setREPORT_TYPE_NAME(String val) {	
			REPORT_TYPE_NAME = val;
		}	
		
		@Id
		@Column(name = "REPORT_TYPE_ID", length = 12)	
		public Long getREPORT_TYPE_ID() {	
			return REPORT_TYPE_ID;
		}	
	
		public void setREPORT_TYPE_ID(Long val) {	
			REPORT_TYPE_ID = val;
		}	
	}
}
