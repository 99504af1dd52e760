/*
 * Builds the key-to-text map of the parent converter from a list, keeping list order through a
 * LinkedHashMap.
 */
package ru.dorrara.bicomp.stringconverter;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * @param <T> -класс хранящийся в списке
 * @param <K> -ключ
 */
public class ListStringConverter<T, K> extends MapStringConverter<K> {

    public ListStringConverter(List<T> ls, Function<T, K> getKey, Function<T, String> getValue) {
        this(ls, getKey, getValue, p -> true);
    }

    public ListStringConverter(List<T> ls, Function<T, K> getKey, Function<T, String> getValue, Predicate<? super T> predicate) {
        // Items rejected by the predicate are skipped; a repeated key keeps its first position but
        // takes the later text.
        super(new LinkedHashMap<>(ls.size()));
        for (T p : ls) {
            if (predicate.test(p)) {
                map.put(getKey.apply(p), getValue.apply(p));
            }
        }
    }
}
