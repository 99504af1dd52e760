/*
 * A list-based LOV whose default getValue and checkValue throw UnsupportedOperationException
 * unless an implementing class overrides them.
 */
package ru.dorrara.bicomp.lov;

import ru.dorrara.fx.form.lov.ILov;

/**
 * LOV со списком для выбора
 */
public interface ISimpleLov<T> extends ILov<T> {

    @Override
    default T getValue() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    default boolean checkValue(T value) {
        throw new UnsupportedOperationException("Not supported yet.");
    }


}
