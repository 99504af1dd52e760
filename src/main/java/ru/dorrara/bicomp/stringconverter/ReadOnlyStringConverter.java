package ru.dorrara.bicomp.stringconverter;

import java.util.function.Function;

import javafx.util.StringConverter;

/**
 * Класс StringConverter, который можно только читать (из него можно в строку, но не из строки)
 * @param <T> класс преобразуемого значения
 */
public abstract class ReadOnlyStringConverter<T> extends StringConverter<T> {

    @Override
    public T fromString(String string) {
        // Text is never parsed back, so use these converters only where the user cannot type a
        // value.
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public static <T> ReadOnlyStringConverter<T> create(Function<T, String> fnc) {
        return new ReadOnlyStringConverter<T>() {
            @Override
            public String toString(T object) {
                // The factory's converter renders null as an empty string without calling fnc.
                if (object == null) {
                    return "";
                }
                return fnc.apply(object);
            }
        };

    }

}
