package ru.dorrara.bicomp.util;

import java.time.LocalDate;
import java.util.Objects;

import javafx.beans.property.ObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.util.StringConverter;

import ru.dorrara.db.expr.SQLExpressionException;
import ru.dorrara.fx.form.JInvFXFormController;
import ru.dorrara.fx.form.controls.IStateControl;
import ru.dorrara.fx.form.controls.JInvCalendar;

/**
 * Подсветка в JInvCalendar дат из банка и закрытых периодов
 */
public class HighlightCloseDayDecorator implements ChangeListener<IStateControl.State> {

	/**
	 * Последний день в закрытом периоде (включительно)
	 */
	private LocalDate lastDay;
	/**
	 * Текущий день, который есть, например, в Oracle SYSDATE
	 */
	private LocalDate workDay;

	/**
	 * These class names are the hooks for the stylesheet added in create, and only one of them is
	 * set at a time.
	 */
	private final static String DATE_CLOSED = "date-closed";
	private final static String DATE_AFTER_CURRENT = "date-after_current";
	private final static String DATE_BEFORE_CURRENT = "date-before_current";

	public HighlightCloseDayDecorator(LocalDate lastDay, LocalDate workDay) {
		this.lastDay = lastDay;
		this.workDay = workDay;
	}

	/**
	 * Получить LocalDate из редактируемой части JInvCalendar
	 *
	 * @param ctrl JInvCalendar
	 * @return LocalDate
	 */
	private LocalDate getEditorDate(JInvCalendar ctrl) {
		// Without a converter the text cannot be parsed, so no highlighting is applied.
		StringConverter<LocalDate> sc = ctrl.getConverter();
		if (sc == null) {
			return null;
		}
		return sc.fromString(ctrl.getEditor().getText());
	}

	/**
	 * Перерисовка диапозона
	 *
	 * @param cal  JInvCalendar
	 * @param state текущее состояние редактора JInvCalendar
	 */
	private void repaint(JInvCalendar cal, IStateControl.State state) {
		// All three classes are cleared first so at most one remains, and any state other than
		// VALUE leaves the field unhighlighted.
		cal.getStyleClass().removeAll(DATE_CLOSED, DATE_AFTER_CURRENT, DATE_BEFORE_CURRENT);
		if (state == IStateControl.State.VALUE) {
			LocalDate val = getEditorDate(cal);
			if (val == null) {
				return;
			}
			// The closed period wins over the work day check and includes lastDay itself, e.g.
			// lastDay 31.03 and value 31.03 gives date-closed.
			if (lastDay != null && lastDay.compareTo(val) >= 0) {
				cal.getStyleClass().add(DATE_CLOSED);
			} 
			else if (workDay != null) {
				int cmp = workDay.compareTo(val);
				// A value equal to workDay gets no class.
				if (cmp < 0) {
					cal.getStyleClass().add(DATE_AFTER_CURRENT);
				} else if (cmp > 0) {
					cal.getStyleClass().add(DATE_BEFORE_CURRENT);
				}
			}
		}
	}
	
	public void repaint(JInvCalendar cal) {
		repaint(cal, cal.getState());
	}

	@Override
	public void changed(ObservableValue<? extends IStateControl.State> observable, IStateControl.State oldValue, IStateControl.State newValue) {
		// The observable must be an ObjectProperty whose bean is the JInvCalendar, otherwise this
		// cast throws ClassCastException.
		repaint((JInvCalendar) ((ObjectProperty) observable).getBean(), newValue);
	}

	public void changeValue(ObservableValue<? extends LocalDate> observable, LocalDate oldValue, LocalDate newValue) {
		// A change where either side is null does not repaint from here.
		if (oldValue == null || newValue == null) {
			return;
		}
		// Repaints as VALUE whatever the control's current state is.
		repaint((JInvCalendar) ((ObjectProperty) observable).getBean(), IStateControl.State.VALUE);
	}

	/**
	 * Последний день в закрытом периоде (включительно)
	 * @return день
	 */
	public LocalDate getLastDay() {
		return lastDay;
	}

	/**
	 * Последний день в закрытом периоде (включительно)
	 * @param lastDay день 
	 */
	public void setLastDay(LocalDate lastDay) {
		this.lastDay = lastDay;
	}

	/**
	 * Текущий день, например, в Oracle SYSDATE
	 * @return день
	 */
	public LocalDate getWorkDay() {
		return workDay;
	}

	/**
	 * Текущий день, например, в Oracle SYSDATE
	 * @param WorkDay день 
	 */
	public void setWorkDay(LocalDate WorkDay) {
		this.workDay = WorkDay;
	}

	/**
	 * Подключить подсветку
	 *
	 * @param ctrl    JInvCalendar
	 * @param lastDay последний день в закрытом периоде
	 * @param workDay текущий день
	 * @return HighlightCloseDayDecorator
	 */
	public static HighlightCloseDayDecorator create(JInvCalendar ctrl, LocalDate lastDay, LocalDate workDay) {
		Objects.requireNonNull(ctrl, "JInvCalendar is null");
		HighlightCloseDayDecorator decor = new HighlightCloseDayDecorator(lastDay, workDay);
		// The stylesheet is resolved relative to this class's package; if it is missing
		// getResource returns null and this line throws NullPointerException.
		ctrl.getStylesheets().add(HighlightCloseDayDecorator.class.getResource("css/HighlightCloseDay.css").toExternalForm());

		ctrl.stateProperty().addListener(decor);
		ctrl.valueProperty().addListener((observable, oldValue, newValue) -> decor.changeValue(observable, oldValue, newValue));
		return decor;
	}

	/**
	 * Подключить подсветку
	 *
	 * @param ctrl JInvCalendar должен быть подключен к форме
	 * @return HighlightCloseDayDecorator
	 * @throws SQLExpressionException LastDay и Workday не удалось получить
	 */
	public static HighlightCloseDayDecorator create(JInvCalendar ctrl) throws SQLExpressionException {
		Objects.requireNonNull(ctrl, "JInvCalendar is null");
		// The calendar must already be attached to a form controller.
		JInvFXFormController controller = Objects.requireNonNull(ctrl.getController(), "Controller for " + ctrl + " is not set");

		ParamMap pm = new ParamMap();
		pm.exec(controller, ParamMap.getPlsqlUrl(HighlightCloseDayDecorator.class), "CurrentDate");
		// A null LastDay or WorkDay turns off that part of the highlighting.
		return create(ctrl, pm.getLocalDate("LastDay"), pm.getLocalDate("WorkDay"));
	}
}
