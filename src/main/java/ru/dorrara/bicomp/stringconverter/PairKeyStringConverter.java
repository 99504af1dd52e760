package ru.dorrara.bicomp.stringconverter;

import javafx.util.Pair;

/**
 * Shows a pair only by its key's toString; the value is ignored. No pair shows as empty text.
 */
public class PairKeyStringConverter<K, V> extends ReadOnlyStringConverter<Pair<K, V>> {

    @Override
    public String toString(Pair<K, V> object) {
        return object == null ? "" : object.getKey().toString();
    }

}
