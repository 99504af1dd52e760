/*
 * Offers the Long keys of a resource bundle as items for combo and choice boxes. keySet decides
 * which keys appear and in what order, and setupFor builds a converter and applies it to a given
 * control in one call.
 */
package ru.dorrara.bicomp.stringconverter;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.stream.Collectors;

import javafx.scene.control.ChoiceBox;
import javafx.scene.control.ComboBox;

public class BundleLongConverter extends AbstractBundleStringConverter<Long> {

    public BundleLongConverter(ResourceBundle bundle) {
        super(bundle);
    }

    public BundleLongConverter(Class<?> cl, String baseName) {
        super(cl, baseName);
    }

    /**
     * When the bundle has a COMBOBOX_ITEMS_ORDER entry, its comma-separated keys give the items in
     * list order; for example " 3, 1,2" yields 3, 1, 2. throwNoKey is called for a listed key
     * missing from the bundle. A non-numeric key makes parseLong throw NumberFormatException, and
     * a repeated key keeps its first place.
     */
    @Override
    public Set<Long> keySet() {
        if (bundle.containsKey(COMBOBOX_ITEMS_ORDER)) {
            String cio = bundle.getString(COMBOBOX_ITEMS_ORDER);
            LinkedHashSet<Long> set = new LinkedHashSet<>();
            for(String s : Arrays.asList(cio.split(","))){
                String key = s.trim();
                if (!bundle.containsKey(key))
                    throwNoKey(key);
                set.add(Long.parseLong(key));
            }
            return set;
        }

        // Without the order entry, every bundle key is parsed as a Long, so a single non-numeric
        // key throws NumberFormatException; the resulting set has no defined order.
        return bundle.keySet().stream()
                .map(i -> new Long(i))
                .collect(Collectors.toSet());
    }

    /**
     * Returns the same control so the call can be used inside an expression.
     */
    public static ComboBox<Long> setupFor(Class<?> cl, String baseName, ComboBox<Long> cb) {
        new BundleLongConverter(cl, baseName).apply(cb);
        return cb;
    }

    public static ChoiceBox<Long> setupFor(Class<?> cl, String baseName, ChoiceBox<Long> cb) {
        new BundleLongConverter(cl, baseName).apply(cb);
        return cb;
    }
}
