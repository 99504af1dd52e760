package ru.dorrara.bicomp.pref;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface Preference {
    /**
     * Ключ в БД или макрос в формате PT%field1%MACRO1%field2%MACRO2 ...
     * <br>Если не задан, используется имя колонки
     */
    String dbName() default "";

    /**
     *  Значение, если из БД ничего не извлечено
     */
    String defaultValue() default "";

    /**
     *  Тип Preference
     */
    PreferenceType type() default PreferenceType.STANDARD;

    /**
     *  Административная настройка: контрол делается только для чтения
     *  и не сохраняется в saveNotAdmOnly
     */
    boolean accessOdbAdm() default false;

    // Used instead of dbName when the type is MACRO and the value is loaded. If empty, the field
    // is skipped on load.
    String macroGetter() default "";

    // Used for MACRO keys when saving. If empty, the field is skipped by save and saveNotAdmOnly.
    String macroSetter() default "";

    public String groupName() default "";

    /**
     *  Если true, то dbName используется без перевода в верхний регистр
     */
    boolean caseSensitive() default false;
}
