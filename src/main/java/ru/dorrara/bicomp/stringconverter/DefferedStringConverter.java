/*
 * Asks a supplier for the real converter only when a conversion is requested. With save off, the
 * supplier runs on every toString and fromString; with save on, its first non-null result is kept
 * in sc and reused.
 */
package ru.dorrara.bicomp.stringconverter;

import java.util.Objects;
import java.util.function.Supplier;

import javafx.util.StringConverter;

/**
 * A delegate class to defer initialization of CallBack StringConverter
 *
 * @param <T> The type of the object that requires conversion to a string
 */
public class DefferedStringConverter<T> extends StringConverter<T> {

    private final Supplier<StringConverter<T>> sup;
    /**
     * When true, the first non-null converter from sup is cached in sc.
     */
    private final boolean save;
    private StringConverter<T> sc;

    public DefferedStringConverter(Supplier<StringConverter<T>> converterSupplier) {
        this(converterSupplier, false);
    }

    public DefferedStringConverter(Supplier<StringConverter<T>> converterSupplier, boolean save) {
        sup = Objects.requireNonNull(converterSupplier, "converterSupplier is null");
        this.save = save;
    }

    public final StringConverter<T> getStringConverter() {
        if (!save)
            return sup.get();

        // A null result is not cached, so the supplier is asked again on the next call.
        if (sc == null)
            sc = sup.get();

        return sc;
    }

    @Override
    public String toString(T object) {
        StringConverter<T> converter = getStringConverter();
        // With no converter, String.format with %s falls back to the object's toString, or "null"
        // for a null object.
        return converter != null ? converter.toString(object) : String.format("%s", object);
    }

    @Override
    public T fromString(final String string) {
        final StringConverter<T> converter = getStringConverter();
        if (converter != null) return converter.fromString(string);
        // Reached only when the supplier returned null.
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
