package ru.dorrara.bicomp.util;

import impl.org.controlsfx.autocompletion.AutoCompletionTextFieldBinding;
import impl.org.controlsfx.autocompletion.SuggestionProvider;

import java.util.Collection;
import java.util.Comparator;

import javafx.event.EventHandler;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.util.Callback;
import javafx.util.StringConverter;

import org.controlsfx.control.textfield.AutoCompletionBinding;

import ru.dorrara.bicomp.lov.SimpleListLov;
import ru.dorrara.bicomp.stringconverter.QwertyStringConverter;
import ru.dorrara.fx.form.ViewContext;
import ru.dorrara.fx.form.controls.combobox.JInvComboBoxSimple;
import ru.dorrara.utils.S;

/**
 * реализация utility-класса по отображению подсказок и автодополнению значений в комбобоксе {@link JInvComboBoxUtil}
 */
class JInvComboBoxUtilImpl
{
    /**
     * метод построения структуры автоподстановки для {@link JInvComboBoxSimple}
     *
     * @param control комбобокс для подстановки
     * @param <T>     тип значений комбобокса
     */
    protected static <T> void createAutoCompletionBindingImpl(JInvComboBoxSimple<T> control)
    {
        // The provider is filled with the items present at this point, and all matching and
        // sorting works on those items.
        SuggestionProvider<T>           sp = new SuggestionProviderSimple<>(control);
        sp.addPossibleSuggestions(control.getItems());

        AutoCompletionComboBoxBinding<T> binding = new AutoCompletionComboBoxBinding<>(control, sp);
        // The suggestion popup is never narrower than the combo box, because its minimum width
        // follows the control's width.
        binding.minWidthProperty().bind(control.widthProperty());

        // The editor text counts as valid only when the combo's converter turns it into a non-null
        // value.
        control.getEditor().textProperty().addListener(new TextFieldPredicateDecorator<>(
                v -> control.getConverter().fromString(v) != null));
        
        // слушаем клавиатуру чтобы вызвать F9 ...
        control.getEditor().addEventFilter(KeyEvent.KEY_RELEASED, new HotKeyHandler()); 
    }


    /**
     * реализация алгоритма поиска значения для подсказок в списке значений
     */
    static class SuggestionProviderSimple<T> extends SuggestionProvider<T>
    {
        private final JInvComboBoxSimple<T> control;
        private final Comparator<T>         stringComparator;

        public SuggestionProviderSimple(JInvComboBoxSimple<T> control)
        {
            this.control         = control;

            // Сортировка предложений по порядку вывода в компоненте
            stringComparator = (o1, o2) -> Integer.compare(control.getItems().indexOf(o1), control.getItems().indexOf(o2));
        }

        /**
         * Возвращаем компаратор для сортировки предложений по порядку вывода в компоненте.
         */
        @Override
        protected Comparator<T> getComparator()
        {
            // Suggestions keep the order of the combo's item list. Each comparison scans that list
            // twice with indexOf, and a suggestion missing from the list gets -1, so it sorts
            // first.
            return stringComparator;
        }

        /**
         * Метод фильтрации предложений.
         * Объект считается подходящим для вывода в случае, если в его строковом представлении
         * найдена последовательность символов, переданные с {@link AutoCompletionBinding.ISuggestionRequest#getUserText()}
         *
         * @param suggestion the suggestion to be filtered
         * @param request    the request around which the filtering might depend
         * @return {@code true} if the Object matches the filter, false otherwise.
         */
        @Override
        protected boolean isMatch(T suggestion, AutoCompletionBinding.ISuggestionRequest request)
        {
            // Both texts are lower-cased and passed through the same QwertyStringConverter. The
            // substring test therefore compares both sides in the same form.
            String userTextLower = QwertyStringConverter.convert(request.getUserText().toLowerCase());
            String suggestionStr = QwertyStringConverter.convert(control.getConverter().toString(suggestion).toLowerCase());

            return suggestionStr.contains(userTextLower);
        }
    }

    /**
     * класс который позволяет отловить ввод, подсказку в этом поле и вывод ее (autocompletion)
     */
    static class AutoCompletionComboBoxBinding<T> extends AutoCompletionTextFieldBinding<T>
    {
        public AutoCompletionComboBoxBinding(JInvComboBoxSimple<T> control, Callback<AutoCompletionBinding.ISuggestionRequest, Collection<T>> suggestionProvider)
        {
            super(control.getEditor(), suggestionProvider, control.getConverter());
        }
        
        @SuppressWarnings("unchecked")
        private JInvComboBoxSimple<T> getTarget()
        {
        	// The editor's direct parent must be the combo box. With any other parent this cast
        	// throws ClassCastException.
        	return (JInvComboBoxSimple<T>) this.getCompletionTarget().getParent();
        }

        @Override
        protected void showPopup()
        {
            // проверить можем ли показать подсказку
            // основание - текущее значение отличается от значения конвертируемого в текстовом поле
            // например - пользователь не менял данных
            StringConverter<?> converter = getTarget().getConverter();
            String             textFromEditor = this.getCompletionTarget().getText();

            // The popup is held back only when a value is selected and the editor text is
            // non-empty. In every other case it opens.
            if (converter != null && getTarget().getValue() != null && S.isNotNullOrEmpty(textFromEditor))
            {
                // If the text no longer parses, this is null and the equality check fails, so the
                // popup opens. If the text still parses to the current value, nothing is shown.
                Object valueFromConverter = converter.fromString(textFromEditor);

                if (!getTarget().getValue().equals(valueFromConverter))
                    super.showPopup();
            } else
                super.showPopup();
        }

        /**
         * метод {@link AutoCompletionTextFieldBinding#completeUserInput(Object)} вызывается если пользователь выбирает значение из подсказки
         *
         * @param completion данные выбранные из подсказки
         */
        @Override protected void completeUserInput(T completion)
        {
            // this.completionTarget - поле ввода нашего комбобокса
            // надо теперь извлечь само наше умное поле ввода
            getTarget().setValue(completion);
        }
    }

    /**
     * This handler is registered as a KEY_RELEASED filter on the combo editor. Only F9 is handled;
     * all other keys pass through.
     */
    private static class HotKeyHandler implements EventHandler<KeyEvent>
    {
        /**
         * Слушаем клавишу F9
         * @param event событие нажатия любой клавиши
         */
        @Override public void handle(KeyEvent event)
        {
            Object src = event.getSource();
            if (src instanceof TextField && event.getCode() == KeyCode.F9)
            {
                // The event is consumed so the F9 release goes no further once the list of values
                // opens.
                event.consume();
                showLov((TextField) src);
            }
        }

        @SuppressWarnings("unchecked")
        private void showLov(TextField textField)
        {
            // поиск Lov по классу ComboBox вызываем только если это комбобокс ...
            if (!(textField.getParent() instanceof ComboBox))
                return;

            // The cast is unchecked. The items and the converter are treated as Object so they can
            // be handed to the list of values.
            ComboBox<Object> cb = (ComboBox<Object>) textField.getParent();

            // The list shows the combo's current items with the combo's converter, so entries read
            // the same as in the editor.
            SimpleListLov<Object> lov = new SimpleListLov<>(cb.getItems());
            lov.setConverter(cb.getConverter());

            // The editor text is the list's starting text. The combo must already be in a scene,
            // or getScene() throws.
            lov.showChoiceList(ViewContext.of(cb.getScene().getWindow()), textField.getText(), (ok, lv) -> {
                // ok is a Boolean. Null or false leaves the combo value unchanged.
                if (ok != null && ok)
                    cb.setValue(lv.getValue());
            });
        }
    }
}
