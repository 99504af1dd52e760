package ru.dorrara.bicomp.util;

import java.util.function.Predicate;

import javafx.beans.property.Property;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

import ru.dorrara.fx.form.action.decorator.ValueFieldDecorator;
import ru.dorrara.fx.form.controls.IStateControl;

/**
 * Декоратор для текстового поля, позволяет контролировать введенный текст
 *
 * @param <T> тип данных в событии
 */
public class TextFieldPredicateDecorator<T> implements ChangeListener<T> {

    private final Predicate<T> check;    //условие проверки
    private ValueFieldDecorator decorFind = null;    //декоратор

    /**
     * @param check условие проверки на корректность ввода поля
     */
    public TextFieldPredicateDecorator(Predicate<T> check) {
        this.check = check;
    }

    /**
     * Реализация проверки с помощью декоратора {@link ValueFieldDecorator}
     */
    @Override
    public void changed(ObservableValue<? extends T> observable, T oldValue, T newValue) {
        if (decorFind == null) {
            // The observable must be a Property, or the cast throws ClassCastException.
            decorFind = new ValueFieldDecorator(((Property<?>) observable).getBean());
        }
        // Null or empty text shows the NULL state without calling the predicate, so the predicate
        // never sees empty input.
        if (newValue == null || newValue.toString().isEmpty()) {
            decorFind.set(IStateControl.State.NULL);
        } else if (check.test(newValue)) {
            decorFind.set(IStateControl.State.VALUE);
        } else {
            decorFind.set(IStateControl.State.ERROR);
        }
    }

}
