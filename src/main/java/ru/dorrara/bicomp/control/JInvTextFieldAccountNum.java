/*
 * Text field for an account number whose text is filtered and parsed by an
 * AccountNumStringConverter and exposed as a String value property. Its tooltip shows that value
 * through a converter built lazily from two field names kept in the node's properties map. The
 * converter reads sibling values either from the controller's FX entity or from the data-set
 * adapter's current row. An optional listener rechecks the number against an external mfo value
 * whenever either one changes.
 */
package ru.dorrara.bicomp.control;

import javafx.beans.property.Property;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.TextFormatter;
import javafx.util.StringConverter;

import ru.dorrara.bicomp.key.AccountKeyChecker;
import ru.dorrara.bicomp.stringconverter.AccountNumStringConverter;
import ru.dorrara.bicomp.stringconverter.BiCompStringConverter;
import ru.dorrara.bicomp.stringconverter.DefferedStringConverter;
import ru.dorrara.bicomp.util.PojoUtil;
import ru.dorrara.bicomp.util.TextFieldPredicateDecorator;
import ru.dorrara.dataset.fx.DSFXAdapter;
import ru.dorrara.fx.form.IFXEntity;
import ru.dorrara.fx.form.controls.Controls;
import ru.dorrara.fx.form.controls.JInvTooltipValue;
import ru.dorrara.fx.form.controls.JInvValueField;
import ru.dorrara.meta.IEntityMetaData;
import ru.dorrara.meta.IEntityProperty;
import ru.dorrara.utils.S;

public class JInvTextFieldAccountNum extends JInvValueField<String> {

    // --- CONSTANTS       ------------------------------------------------------
    public static final String CONTROL_CUR_FIELD_NAME = String.format("%s.fieldNameCur", JInvTextFieldAccountNum.class);
    /**
     * Keys into getProperties() built from the class's toString. For example, the key above is
     * "class ru.dorrara.bicomp.control.JInvTextFieldAccountNum.fieldNameCur".
     */
    public static final String CONTROL_IDSMR_FIELD_NAME = String.format("%s.fieldNameIdSmr", JInvTextFieldAccountNum.class);

    // --- PRIVATE FIELDS  ------------------------------------------------------
    private final StringProperty valueProperty = new SimpleStringProperty(this, "value");
    /**
     * Shared by the text formatter and KeyCheckDecorator, so the key check sees the same parsed
     * form that the value property holds.
     */
    private final AccountNumStringConverter valueConverter;
    /**
     * Cached tooltip converter; null means it is rebuilt on the next lookup.
     */
    private StringConverter<String> tooltipStringConverter;

    // --- CONSTRUCTORS   -------------------------------------------------------
    public JInvTextFieldAccountNum() {
        this(null);
    }

    public JInvTextFieldAccountNum(String text) {
        super(text);
        this.valueConverter = new AccountNumStringConverter();
        // The same converter object serves as both the value converter and the change filter, and
        // the formatter starts with a null value.
        TextFormatter<String> tf = new TextFormatter<>(valueConverter, null, valueConverter);
        // The bidirectional binding keeps valueProperty and the formatter value in step: setting
        // the value rewrites the text through the converter, and committed text updates the value.
        tf.valueProperty().bindBidirectional(valueProperty);
        this.setTextFormatter(tf);

        this.setPrefColumnCount(20);

        // DefferedStringConverter defers getTooltipConverter until a tooltip is shown, so field
        // names set after construction are seen; the second supplier is true only while a Cur
        // field name is set.
        this.setTooltip(
                new JInvTooltipValue(valueProperty::get, () -> S.isNotNullOrEmpty(getFieldNameCur()), new DefferedStringConverter(this::getTooltipConverter))
        );
    }

    // --- METHODS   ------------------------------------------------------------
    @Override
    public StringProperty valueProperty() {
        return valueProperty;
    }

    public Class<String> getClassValue() {
        return String.class;
    }

    public String getFieldNameCur() {
        return (String) getProperties().getOrDefault(CONTROL_CUR_FIELD_NAME, null);
    }

    public void setFieldNameCur(String fieldNameCur) {
        getProperties().put(CONTROL_CUR_FIELD_NAME, fieldNameCur);
        // Dropping the cached converter makes the next tooltip rebuild it with the new name;
        // setFieldNameIdSmr does the same.
        this.tooltipStringConverter = null;
    }

    public String getFieldNameIdSmr() {
        return (String) getProperties().getOrDefault(CONTROL_IDSMR_FIELD_NAME, null);
    }

    public void setFieldNameIdSmr(String fieldNameIdSmr) {
        getProperties().put(CONTROL_IDSMR_FIELD_NAME, fieldNameIdSmr);
        this.tooltipStringConverter = null;
    }

    // --- PRIVATE METHODS --------------------------------------------------------
    private StringConverter<String> getTooltipConverter() {
        if (this.tooltipStringConverter != null) {
            return this.tooltipStringConverter;
        }

        // The controller's entity is tried first; the adapter found from the control is used only
        // when there is no entity or no converter came from it.
        IFXEntity<?> entity = getController().getFXEntity();
        if (entity != null) {
            this.tooltipStringConverter = createTooltipConverter(entity);
        }
        if (this.tooltipStringConverter == null) {
            DSFXAdapter<?> dsfx = Controls.getDsAdapterFromControl(this);
            if (dsfx != null) {
                this.tooltipStringConverter = createTooltipConverter(dsfx);
            }
        }
        if (this.tooltipStringConverter == null) {
            // Nothing is cached on failure, so every later lookup repeats the search and throws
            // again until a source appears.
            throw new UnsupportedOperationException("Entity is null and DSFXAdapter is null");
        }
        return this.tooltipStringConverter;
    }

    private StringConverter<String> createTooltipConverter(IFXEntity<?> entity) {
        // Property objects are looked up once, but their values are read each time the converter
        // runs, so the tooltip follows later edits.
        Property<?> cur = entity.getProperty(getFieldNameCur());
        // Without an IdSmr field name the three-argument forAccNumCur is used; otherwise a fourth
        // function supplies the IdSmr value.
        if (S.isNullOrEmpty(getFieldNameIdSmr())) {
            return BiCompStringConverter.forAccNumCur(getController(), a -> a, a -> cur.getValue());
        } else {
            Property<?> idsmr = entity.getProperty(getFieldNameIdSmr());
            return BiCompStringConverter.forAccNumCur(getController(), a -> a, a -> cur.getValue(), a -> idsmr.getValue());
        }
    }

    private StringConverter<String> createTooltipConverter(DSFXAdapter<?> dsfx) {
        // Getters are applied to dsfx.getCurRow() at conversion time, so the tooltip reflects
        // whichever row is current then.
        IEntityMetaData<Object> entity = PojoUtil.getEntityMetaData(dsfx.getDataSet().getRowClass());
        IEntityProperty<Object, ?> cur = entity.getProperty(getFieldNameCur());
        if (S.isNullOrEmpty(getFieldNameIdSmr())) {
            return BiCompStringConverter.forAccNumCur(getController(), a -> a, a -> cur.invokeGetter(dsfx.getCurRow()));
        } else {
            IEntityProperty<Object, ?> idsmr = entity.getProperty(getFieldNameIdSmr());
            return BiCompStringConverter.forAccNumCur(getController(), a -> a, a -> cur.invokeGetter(dsfx.getCurRow()), a -> idsmr.invokeGetter(dsfx.getCurRow()));
        }
    }

    /**
     * One listener is registered on both sources, so the key check reruns when either the mfo
     * value or the account text changes.
     */
    public void createKeyCheckDecorator(ObservableValue<String> mfo) {
        ChangeListener<String> decorator = new KeyCheckDecorator(mfo);
        mfo.addListener(decorator);
        textProperty().addListener(decorator);
    }

    // --- INNER CLASSES    ---------------------------------------------------------
    class KeyCheckDecorator implements ChangeListener<String> {

        private final ChangeListener<String> decor;

        public KeyCheckDecorator(ObservableValue<String> mfo) {
            this.decor = new TextFieldPredicateDecorator<>(new AccountKeyChecker(mfo));
        }

        @Override
        public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
            // Ignores which source fired: the checker always gets the text property, a null old
            // value, and the current text parsed by valueConverter.
            decor.changed(textProperty(), null, valueConverter.fromString(textProperty().get()));
        }
    }

}
