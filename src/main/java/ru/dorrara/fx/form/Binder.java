/*
 * Ties a form control to the checks for an entity property. A non-nullable @Column makes the
 * control required. A plain text input for a numeric, date or time property gets a validator that
 * tries to convert its value to that type, and when the conversion fails it reports a message
 * chosen by type from the class's resource texts.
 */
package ru.dorrara.fx.form;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.Arrays;
import java.util.HashSet;
import java.util.ResourceBundle;
import java.util.Set;

import javax.persistence.Column;

import javafx.scene.control.Control;
import javafx.scene.control.TextInputControl;

import ru.dorrara.fx.form.controls.JInvValueField;
import ru.dorrara.fx.form.valid.ValidMan;
import ru.dorrara.fx.form.valid.Validator;
import ru.dorrara.meta.IEntityProperty;
import ru.dorrara.utils.converter.TypeConverter;

/**
 * Связь элементов формы со свойствами сущности
 */
public class Binder {

    /**
     * Holds the WRONG_DATE, WRONG_DATE_TIME, WRONG_TIME and WRONG_NUMBER messages.
     */
    private static final ResourceBundle RESOURCE = AbstractBaseController.getResourceBundle(Binder.class);

    /**
     * Типы, к которым проверяется текст поля (их разбирает {@link TypeConverter})
     */
    private static final Set<Class<?>> CHECKED_TYPES = new HashSet<>(Arrays.asList(Long.class, long.class, Integer.class, int.class,
            Double.class, double.class, BigDecimal.class, LocalDate.class, LocalDateTime.class, LocalTime.class));

    /**
     * Подключить элемент свойства к проверкам формы ({@link AbstractBaseController#getValidMan()}): свойство с
     * {@code @Column(nullable = false)} - обязательное; текст поля для свойства числового типа, даты или времени должен
     * приводиться к этому типу
     */
    public static void connectValidMan(AbstractBaseController<?> controller, IEntityProperty<?, ?> property, Control control) {
        ValidMan vm = controller.getValidMan();
        Column column = property.getAnnotation(Column.class);
        // nullable defaults to true, so only an explicit nullable = false makes the control
        // required; a property without @Column is never made required here.
        if (column != null && !column.nullable())
            vm.addRequiredControl(control);
        Class<?> type = property.getType();
        // Only text inputs are type-checked, and JInvValueField controls are skipped; other
        // controls get at most the required check.
        if (control instanceof TextInputControl && !(control instanceof JInvValueField) && type != null
                && CHECKED_TYPES.contains(type))
            vm.bindValidators2Control(control, new TypeValidator(type));
    }

    /**
     * Текст приводится к типу свойства
     */
    private static class TypeValidator implements Validator<Object> {

        private final Class<?> type;

        TypeValidator(Class<?> type) {
            this.type = type;
        }

        @Override
        public Result validate(Object value) {
            // A null value passes this check.
            if (value == null)
                return null;
            try {
                // The converted value is discarded; only whether conversion throws matters, and a
                // null result means no error.
                TypeConverter.convert(value, type);
                return null;
            } catch (RuntimeException ex) {
                return new Result(-1, RESOURCE.getString(messageKey()));
            }
        }

        private String messageKey() {
            // Exact class comparison picks the message: LocalDateTime gives WRONG_DATE_TIME, while
            // Long, int and BigDecimal all fall through to WRONG_NUMBER.
            if (type == LocalDate.class)
                return "WRONG_DATE";
            if (type == LocalDateTime.class)
                return "WRONG_DATE_TIME";
            if (type == LocalTime.class)
                return "WRONG_TIME";
            return "WRONG_NUMBER";
        }
    }
}
