/*
 * Offers the String keys of a resource bundle as items for combo and choice boxes, in a
 * bundle-defined order when the bundle gives one. setupFor builds a converter and applies it to a
 * control in one call.
 */
package ru.dorrara.bicomp.stringconverter;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.ResourceBundle;
import java.util.Set;

import javafx.scene.control.ChoiceBox;
import javafx.scene.control.ComboBox;

public class BundleStringConverter extends AbstractBundleStringConverter<String> {

    public BundleStringConverter(ResourceBundle bundle) {
        super(bundle);
    }

    public BundleStringConverter(Class<?> cl, String baseName) {
        super(cl, baseName);
    }

    /**
     * Without COMBOBOX_ITEMS_ORDER, the bundle's own key set is returned, with no defined order.
     * With it, keys are read from the comma list and trimmed, and throwNoKey is called for any not
     * in the bundle. The rest are kept in list order with duplicates dropped; for example "b, a,b"
     * gives b, a.
     */
    @Override
    public Set<String> keySet() {
        if (!bundle.containsKey(COMBOBOX_ITEMS_ORDER))
            return bundle.keySet();
        String cio = bundle.getString(COMBOBOX_ITEMS_ORDER);
        LinkedHashSet<String> set = new LinkedHashSet<>();
        for(String s : Arrays.asList(cio.split(","))){
            String key = s.trim();
            if (!bundle.containsKey(key))
                throwNoKey(key);
            set.add(key);
        }
        return set;
    }

    public static ComboBox<String> setupFor(Class<?> cl, String baseName, ComboBox<String> cb) {
        new BundleStringConverter(cl, baseName).apply(cb);
        return cb;
    }

    public static ChoiceBox<String> setupFor(Class<?> cl, String baseName, ChoiceBox<String> cb) {
        new BundleStringConverter(cl, baseName).apply(cb);
        return cb;
    }
}
