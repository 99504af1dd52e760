package ru.dorrara.bicomp.stringconverter;

import java.util.Map;
import java.util.Set;

import javafx.scene.control.ComboBox;
import javafx.util.StringConverter;

import ru.dorrara.utils.converter.TypeConverter;

/**
 * @param <K> -ключ
 * <p>
 * Класс - StringConverter для комбобоксов по Map. Использование:
 * <pre>
 *  ComboBox&lt;Long&gt; cbX = (ComboBox&lt;Long&gt;) fx.getCurrentDataBlock().getElement("X");
 *  MapStringConverter&lt;Long&gt; sc = new MapStringConverter&lt;Long&gt;(new LinkedHashMap&lt;&gt;());
 *  sc.put(0L,"Undefined");
 *  sc.put(1L,"First");
 *  sc.put(2L,"Second");
 *  sc.apply(cbX);
 * </pre> </p>
 */
public class MapStringConverter<K> extends StringConverter<K> {

    /**
     * The map passed in is held as is, so later put calls and changes to the caller's map both
     * show up in the converter.
     */
    protected final Map<K, String> map;

    /**
     * Инициализация StringConverter связанного с Map
     *
     * @param map -карта
     */
    public MapStringConverter(Map<K, String> map) {
        super();
        this.map = map;
    }

    /**
     * Применение StringConverter к ComboBox
     *
     * @param cb -комбобокс
     *
     */
    public void apply(ComboBox<K> cb) {
        // Only keys present now are added to the combo; keys put afterwards are still converted
        // but do not appear as items.
        cb.getItems().addAll(keySet());
        cb.setConverter(this);
    }

    /**
     * Добавление пары ключ-значение к списку
     *
     * @param key -ключ
     * @param value -значение
     */
    public void put(K key, String value) {
        map.put(key, value);
    }

    /**
     * Добавление пары ключ-значение к списку с применением к ComboBox
     *
     * @param cb -комбобокс
     * @param nullKey -пустой ключ
     * @param nullValue -значение для пустого ключа
     */
    public void apply(ComboBox<K> cb, K nullKey, String nullValue) {
        // The null key is put before the keys are copied, so it shows in the combo. With a
        // LinkedHashMap a new key goes last, and an existing one keeps its place.
        put(nullKey, nullValue);
        cb.getItems().addAll(keySet());
        cb.setConverter(this);
    }

    /**
     * Возвращает набор ключей
     *
     * @return возвращает набор ключей
     */
    public Set<K> keySet() {
        return map.keySet();
    }

    /**
     * Возвращает значение по ключу
     *
     * @param map -карта
     * @param key -ключ
     *
     * @return возвращает значение
     */
    private static String getMapValue(Map<?, String> map, Object key) {
        if (map.containsKey(key)) {
            return map.get(key);
        } else {
            return null;
        }
    }

    /**
     * Преобразование объекта к строке
     *
     * @param key -ключ
     * @return возвращает строковое значение
     */
    @Override
    public String toString(K key) {
        // A null key renders as an empty string, not null.
        if (key == null) {
            return "";
        }

        if (map.containsKey(key)) {
            return map.get(key);
        }
        // If the key's class differs from the first key's class (for example an Integer against
        // Long keys), the key is converted to that class and looked up again. Still unmatched keys
        // render as "<key>-???", for example "7-???".
        if (!map.isEmpty()) {
            Class<?> keyClass = firstKey().getClass();
            if (keyClass != key.getClass()) {
                String ok = getMapValue(map, TypeConverter.convert(key, firstKey().getClass()));
                if (ok != null) {
                    return ok;
                }
            }
        }
        return key + "-???";
    }

    public K firstKey() {
        // Throws on an empty map; toString checks isEmpty before calling this.
        return keySet().stream().findFirst().orElseThrow(() -> new RuntimeException("MapStringConverter: empty keySet"));
    }

    /**
     * Преобразование строки к значению
     *
     * @param string -строка
     * @return возвращает значение
     */
    @Override
    public K fromString(String string) {
        // Returns the key of the first entry in map order whose label equals the text. Text that
        // is not a label gives null.
        if (map.containsValue(string)) {
            return map.entrySet().stream().filter(e -> string.equals(e.getValue()))
                    .findFirst().orElseThrow(() -> new RuntimeException(String.format("MapStringConverter: value %s not found", string))).getKey();
        }
        return null;
    }

    public static <K> ComboBox<K> setupFor(Map<K, String> map, ComboBox<K> cb) {
        new MapStringConverter<K>(map).apply(cb);
        return cb;
    }
}
