/*
 * Type annotation kept at runtime, so reflection can read which columns it names.
 */
package ru.dorrara.dataset.mark;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Столбцы, по которым запоминаются отметки записей
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MarkColumns {

    /**
     * Required, since no default value is declared.
     */
    String[] columns();
}
