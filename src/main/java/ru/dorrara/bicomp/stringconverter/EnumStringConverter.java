/*
 * Shows enum constants as localized text from the resource bundle tied to the enum class, and maps
 * that text back to a constant.
 */
package ru.dorrara.bicomp.stringconverter;

import java.util.ResourceBundle;

import javafx.util.StringConverter;

import ru.dorrara.fx.form.AbstractBaseController;

public class EnumStringConverter<E extends Enum<E>> extends StringConverter<E> {
    private final ResourceBundle bundle;
    private final Class<E> cl;

    public EnumStringConverter(Class<E> cl) {
        this.cl = cl;
        this.bundle = AbstractBaseController.getResourceBundle(cl);
    }

    @Override
    public String toString(E val) {
        if (val == null) return "";
        // ResourceBundle.getString throws MissingResourceException when the bundle has no entry
        // for the constant's name.
        return bundle.getString(val.name());
    }

    @Override
    public E fromString(String string) {
        if (string == null || string.isEmpty()) return null;
        // Scans constants in declaration order, so if two constants share a text the first one
        // wins; text with no match gives null.
        for (E k : cl.getEnumConstants())
            if (string.equals(bundle.getString(k.name()))) return k;
        return null;
    }
}
