package ru.dorrara.bicomp.stringconverter;

import java.util.Objects;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.Set;

import javafx.beans.property.ObjectProperty;
import javafx.collections.ObservableList;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.ComboBox;
import javafx.util.StringConverter;

import ru.dorrara.utils.converter.TypeConverter;

public abstract class AbstractBundleStringConverter<T> extends StringConverter<T> {
    final ResourceBundle bundle;
    String nullValue;
    T nullKey;

    /**
     * Специальное значение ключа для упорядочивания элементов списка
     */
    public static final String COMBOBOX_ITEMS_ORDER = "COMBOBOX_ITEMS_ORDER";

    public AbstractBundleStringConverter(ResourceBundle bundle) {
        this.bundle = bundle;
    }

    public AbstractBundleStringConverter(Class<?> cl, String baseName) {
        // The package dots become slashes, then "/res/" and baseName are appended: ru.dorrara.x
        // with "labels" gives "ru/dorrara/x/res/labels".
        bundle = ResourceBundle.getBundle(cl.getPackage().getName().replace(".", "/").concat("/res/").concat(baseName));
    }

    /**
     * Вернет список ключей контейнера ресурсов
     */
    public abstract Set<T> keySet();

    /**
     * Инициализирует комбо-бокс
     */
    public void apply(ObservableList<T> items, ObjectProperty<StringConverter<T>> converter) {
        // Items are appended, not replaced, so applying twice to one list duplicates them.
        items.addAll(keySet());
        converter.set(this);
    }

    /**
     * Инит комбо-бокса
     *
     */
    public void apply(ComboBox<T> cb) {
        apply(cb.getItems(), cb.converterProperty());
    }

    public void apply(ChoiceBox<T> cb) {
        apply(cb.getItems(), cb.converterProperty());
    }

    /**
     * Инициализирует комбо-бокс
     *
     * @param nullKey   ключ, которому соответствует пустое значение
     * @param nullValue значение, соответсвующее nullKey
     */
    public void apply(ObservableList<T> items, ObjectProperty<StringConverter<T>> converter, T nullKey, String nullValue) {
        this.nullKey = nullKey;
        this.nullValue = nullValue;
        items.addAll(keySet());
        // nullKey goes after the bundle keys, so it is always the last item.
        items.add(nullKey);
        converter.set(this);
    }

    /**
     * Инициализирует комбо-бокс
     *
     * @param cb        объект - комбо-бокс
     * @param nullKey   ключ, которому соответствует пустое значение
     * @param nullValue значение, соответсвующее nullKey
     */
    public void apply(ComboBox<T> cb, T nullKey, String nullValue) {
        apply(cb.getItems(), cb.converterProperty(), nullKey, nullValue);
    }

    public void apply(ChoiceBox<T> cb, T nullKey, String nullValue) {
        apply(cb.getItems(), cb.converterProperty(), nullKey, nullValue);
    }

    /**
     * Сгенерит исключение, что ключ не был найден
     * @param key ключ
     * @throws IllegalArgumentException генерация исключения
     */
    protected void throwNoKey(String key) {
        throw new IllegalArgumentException(String.format("Bundle \"%s\": key \"%s\" not found", bundle.getBaseBundleName(), key));
    }

    /**
     * @param key ключ, которому соответствует описание в словаре
     * @return "обозначение из словаря" по ключу, либо ключ с суффиксом "-???", если нет этого ключа
     */
    @Override
    public String toString(T key) {
        if (key == null) return "";

        // This is checked before the bundle, so nullValue wins even when nullKey also exists as a
        // bundle key.
        if (nullKey != null && Objects.equals(key, nullKey)) return nullValue;

        String skey = TypeConverter.convert(key, String.class);
        if (bundle.containsKey(skey))
            return bundle.getString(skey);

        // A missing key shows as e.g. "X-???" instead of throwing.
        return key + "-???";
    }

    /**
     * @param string обозначение из словаря, которому соответсвует ключ
     * @return ключ, либо null, если нет этого обозначения в словаре
     */
    @Override
    public T fromString(String string) {
        // The text of nullKey maps back to it, as toString maps nullKey to nullValue.
        if (nullKey != null && Objects.equals(string, nullValue)) return nullKey;
        if (string == null || string.isEmpty()) {
            // Other empty text maps back to nullKey only when nullValue is null. Otherwise it
            // gives null.
            return nullValue == null ? nullKey : null;
        }
        // This is a linear reverse lookup. If two keys share a label, the first in keySet order
        // wins, and an unmatched label gives null.
        Optional<T> findFirst = keySet().stream().filter(k -> string.equals(toString(k))).findFirst();
        return findFirst.orElse(null);
    }
}
