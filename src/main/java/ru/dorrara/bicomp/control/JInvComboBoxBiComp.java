/*
 * Editable string combo box whose setup is chosen by its TypeTextField value. KPP filters typing
 * through a key-checking decorator on the editor text. DWAY applies a bundle converter and
 * autocompletion. PUDDOC uses a deferred converter that builds a map converter once a controller
 * exists. Every type goes through the private init overloads, which make the box editable and set
 * the editor width, alignment, converter, field name and decorator. setDecorator keeps at most one
 * decorator listener on the editor text.
 */
package ru.dorrara.bicomp.control;

import java.util.function.Supplier;

import javafx.beans.value.ChangeListener;
import javafx.geometry.Pos;
import javafx.util.StringConverter;

import ru.dorrara.bicomp.key.KppKeyChecker;
import ru.dorrara.bicomp.stringconverter.BiCompStringConverter;
import ru.dorrara.bicomp.stringconverter.BundleStringConverter;
import ru.dorrara.bicomp.stringconverter.DefferedStringConverter;
import ru.dorrara.bicomp.stringconverter.MapStringConverter;
import ru.dorrara.bicomp.util.JInvComboBoxUtil;
import ru.dorrara.bicomp.util.TextFieldPredicateDecorator;
import ru.dorrara.fx.form.controls.combobox.JInvComboBoxSimple;

public class JInvComboBoxBiComp extends JInvComboBoxSimple<String> {
    private TypeTextField typeTextField;
    private ChangeListener<? super String> decorator;

    public enum TypeTextField {KPP, DWAY, PUDDOC}

    /**
     * JInvComboBoxBiComp.TypeTextField property
     */
    public TypeTextField getTypeTextField() {
        return typeTextField;
    }

    /**
     * A null type is stored, but the earlier setup stays in place; a non-null type reruns the
     * setup each time it is set.
     */
    public void setTypeTextField(TypeTextField typeTextField) {
        this.typeTextField = typeTextField;
        if (typeTextField != null) {
            initTypeTextField();
        }
    }

    /**
     * The shorter overloads pass null for the missing arguments, and in the full init a null
     * argument leaves that setting unchanged.
     */
    private void init(int prefColumnCount, Pos alignment, StringConverter<String> stringConverter) {
        init(prefColumnCount, alignment, stringConverter, null);
    }

    private void init(int prefColumnCount, Pos alignment, StringConverter<String> stringConverter, ChangeListener<? super String> decor) {
        init(prefColumnCount, alignment, stringConverter, null, decor);
    }

    /**
     * Initialization editable JInvComboBox with editor property set.
     *
     * @param prefColumnCount  the preferred column count
     * @param alignment        the alignment
     * @param stringConverter  the string converter
     * @param fieldName        the field name
     * @param decor defined pattern predicate decorator
     */
    private void init(int prefColumnCount, Pos alignment, StringConverter<String> stringConverter, String fieldName, ChangeListener<? super String> decor) {
        setEditable(true);

        getEditor().setPrefColumnCount(prefColumnCount);

        // A one-column editor also gets a fixed preferred width of 25.
        if (prefColumnCount == 1)
            getEditor().setPrefWidth(25);

        if (alignment != null)
            getEditor().setAlignment(alignment);

        if (stringConverter != null)
            setConverter(stringConverter);

        // An empty field name is ignored just like null.
        if (fieldName != null && !fieldName.isEmpty())
            setFieldName(fieldName);

        if (decor != null)
            setDecorator(decor);
    }

    private void initTypeTextField() {
        if (typeTextField == TypeTextField.KPP) {
            // KPP uses 7 columns and keeps the existing converter; only keystrokes are filtered.
            init(7, null, null, new TextFieldPredicateDecorator(new KppKeyChecker()));
        } else if (typeTextField == TypeTextField.DWAY) {
            BundleStringConverter bsc = BiCompStringConverter.forDWay();
            // The converter is first applied to the box itself and only then installed by init.
            bsc.apply(this);
            init(7, null, bsc, null);
            JInvComboBoxUtil.createAutoCompletionBinding(this);
        } else if (typeTextField == TypeTextField.PUDDOC) {
            // 18 columns; the real converter is supplied lazily by PudDocStringConverter.
            StringConverter<String> bsc = new DefferedStringConverter<String>(new PudDocStringConverter());
            init(18, null, bsc, null);
        }
    }

    public ChangeListener<? super String> getDecorator() {
        return decorator;
    }

    public void setDecorator(ChangeListener<? super String> decorator) {
        // The previous listener is removed before the new one is added, so replacing a decorator
        // never stacks listeners. Passing null just removes the current one.
        if (this.decorator != null)
            getEditor().textProperty().removeListener(this.decorator);
        this.decorator = decorator;
        if (decorator != null)
            getEditor().textProperty().addListener(decorator);
    }

    class PudDocStringConverter implements Supplier<StringConverter<String>> {
        private MapStringConverter<String> pudDocStringConverter = null;

        /**
         * Returns the cached converter once it has been built. While getController() is null it
         * returns null without caching, so a later call tries again. The first successful call
         * also applies the converter to this box and creates autocompletion, which happens only
         * once.
         */
        @Override
        public StringConverter<String> get() {
            if (pudDocStringConverter != null)
                return pudDocStringConverter;
            if (getController() == null)
                return null;
            pudDocStringConverter = BiCompStringConverter.forPudDoc(getController());
            pudDocStringConverter.apply(JInvComboBoxBiComp.this);
            JInvComboBoxUtil.createAutoCompletionBinding(JInvComboBoxBiComp.this);
            return pudDocStringConverter;
        }
    }

}
