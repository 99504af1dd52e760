package ru.dorrara.bicomp.util;

import java.util.Objects;

import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.Tooltip;
import javafx.util.Callback;
import javafx.util.StringConverter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.dorrara.bicomp.stringconverter.MapStringConverter;
import ru.dorrara.fx.form.controls.combobox.JInvComboBoxSimple;

/**
 * Утилита для JInvComboBoxSimple
 */
public class JInvComboBoxUtil {

	/**
	 * Настроить автозавершение JInvComboBoxSimple, если найден AutoCompletionBinding
	 *
	 * @param control JInvComboBoxSimple
	 * @param <T>     тип содержимого JInvComboBoxSimple
	 */
	public static <T> void createAutoCompletionBinding(JInvComboBoxSimple<T> control) {
		Objects.requireNonNull(control, "JInvComboBoxSimple is null");
		// The converter is required up front, even when autocompletion turns out to be
		// unavailable.
		Objects.requireNonNull(control.getConverter(), "StringConverter is null");

		try {
			// ControlsFX presence is checked reflectively; if it is absent an error is logged and
			// the control stays without autocompletion, and JInvComboBoxUtilImpl is never reached.
			Class.forName("impl.org.controlsfx.autocompletion.SuggestionProvider");
		} catch (ClassNotFoundException ex) {
			Logger logger = LoggerFactory.getLogger(JInvComboBoxUtil.class);
			logger.error(ex.toString());
			return;
		}

		JInvComboBoxUtilImpl.createAutoCompletionBindingImpl(control);

	}

	/**
	 * Настроить автозавершение JInvComboBoxSimple, если найден AutoCompletionBinding
	 *
	 * @param control   JInvComboBoxSimple
	 * @param converter MapStringConverter
	 * @param <T>       тип содержимого JInvComboBoxSimple
	 */
	public static <T> void createAutoCompletionBinding(JInvComboBoxSimple<T> control, MapStringConverter<T> converter) {
		Objects.requireNonNull(control, "JInvComboBoxSimple is null");
		Objects.requireNonNull(converter, "StringConverter is null");

		// The converter is applied first so the other overload finds a non-null converter on the
		// control.
		converter.apply(control);
		createAutoCompletionBinding(control);
	}

	/**
	 * Создание cell для списка комбо так, чтобы полное содержимое элемента отобразилось в всплывающей подсказке, tooltip.
	 *
	 * @param sc конвертер, который используется для presentation
	 * @param <T>  тип элементов списка
	 * @return создание Callback для представления значения ListCell
	 */
	public static <T> Callback<ListView<T>, ListCell<T>> createTooltipCellFactory(StringConverter<T> sc) {
		return lv -> new ListCell<T>() {
			@Override
			public void updateItem(T item, boolean empty) {
				super.updateItem(item, empty);
				// Cells are reused, so empty ones clear both text and tooltip to drop stale
				// content.
				if (empty || item == null) {
					setText(null);
					setTooltip(null);
				} else {
					// The cell and its tooltip show the converter's text, so a text too long for the
					// cell can be read in full.
					setText(sc.toString(item));
					// The tooltip is created once per cell and reused on later updates.
					if (getTooltip() == null) {
						setTooltip(new Tooltip());
					}
					getTooltip().setText( sc.toString(item));
				}
			}
		};
	}
}
