package ru.dorrara.utils;

/**
 * Пара значений: исходное и новое (новое можно заменить)
 */
public class Pair<K, V> {

    private final K first;
    private V second;

    public Pair(K first, V second) {
        this.first = first;
        this.second = second;
    }

    public void setSecond(V second) {
        this.second = second;
    }
}
