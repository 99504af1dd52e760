/*
 * Maps named input controls, and any table helpers a subclass creates, to properties of the
 * entity's metadata by fx:id, then uses that map in both directions. calculateValue builds a fresh
 * pojo from the controls' values. changeValue writes a pojo's property values back into the
 * controls. In init, initControls must fill the map before super.init runs, and each control is
 * linked to the validation manager afterwards. Editability is pushed to the controls as read-only
 * and to the helpers as editable.
 */
package ru.dorrara.bicomp.control;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javafx.beans.property.BooleanProperty;
import javafx.scene.Node;
import javafx.scene.control.Control;

import ru.dorrara.bicomp.util.JInvTableEntityHelper;
import ru.dorrara.bicomp.util.PojoUtil;
import ru.dorrara.fx.form.AbstractBaseController;
import ru.dorrara.fx.form.Binder;
import ru.dorrara.fx.form.controls.Controls;
import ru.dorrara.fx.form.controls.IReadOnlyControl;
import ru.dorrara.fx.form.controls.IValidatableControl;
import ru.dorrara.fx.form.controls.JInvTable;
import ru.dorrara.fx.form.valid.Calculator;
import ru.dorrara.fx.form.valid.ValidMan;
import ru.dorrara.meta.EntityMetadataFactory;
import ru.dorrara.meta.IEntityMetaData;
import ru.dorrara.meta.IEntityProperty;
import ru.dorrara.utils.S;

/**
 * @param <T> - entity class type
 */
public abstract class AbstractSimplePojoControl<T> extends AbstractPojoControl<T> {

    private final Map<Control, IEntityProperty<T, ?>> controls = new HashMap<>();
    private final Map<JInvTableEntityHelper<?>, IEntityProperty<T, ?>> tables = new HashMap<>();

    private void initControls() {
        IEntityMetaData<T> emd = EntityMetadataFactory.getEntityMetaData(getPojoClass());

        Node root = getRoot();
        // Only nodes implementing IValidatableControl under the root are considered; each one is
        // matched to a property by its id.
        List<Control> nodes = Controls.getControlList(root, n -> n instanceof IValidatableControl);

        nodes.forEach(n -> checkControl(emd, n));
    }

    private void checkControl(IEntityMetaData<T> emd, Node n) {
        // Controls without an fx:id are skipped. A non-empty id that names no property makes
        // requireNonNull throw NullPointerException with the id and entity class in its message.
        if (S.isNullOrEmpty(n.getId())) return;
        IEntityProperty<T, ?> prop = Objects.requireNonNull(emd.getProperty(n.getId()), String.format("Property %s not found in %s", n.getId(), emd.getEntityClass()));
        controls.put((Control) n, prop);
    }

    @Override
    public void init(AbstractBaseController<?> abc, String propertyName) throws Exception {
        // Filling the map first means it is already populated when super.init runs and when
        // validation is connected on the next lines.
        initControls();
        super.init(abc, propertyName);
        controls.forEach((c, p) -> Binder.connectValidMan(abc, p, c));
    }

    /**
     * Метод использется в наследниках для оборачивания JInvTable в helper.
     * <p/>
     * Пример использования
     * <pre>
     * {@literal @}FXML
     * private JInvTable<FolioType> MFOLIOTYPES;
     *
     * private JInvTableEntityHelper<FolioType> folioTypes;
     *
     *  folioTypes = createTableHelper(MFOLIOTYPES, FolioType.class);
     *
     *  </pre>
     */
    protected <V> JInvTableEntityHelper<V> createTableHelper(JInvTable<V> table, Class<V> cl) throws Exception {

        // Get table property
        String pn = table.getId();
        // The table's fx:id must be non-empty and must name an entity property, or a
        // RuntimeException is thrown before any helper is created.
        if (S.isNullOrEmpty(pn)) throw new RuntimeException(String.format("Table %s fx:id is null", table));
        IEntityProperty<T, ?> property = EntityMetadataFactory.<T>getEntityMetaData(getPojoClass()).getProperty(pn);
        if (property == null) throw new RuntimeException(String.format("Property %s not found in %s", pn, getPojoClass()));

        // Create helper
        JInvTableEntityHelper<V> helper = new JInvTableEntityHelper<>(table, cl);
        helper.init(getController(), null);
        // Any change in the helper's value rebuilds the whole pojo from every control and table
        // and sets it as this control's value.
        helper.valueProperty().addListener((v, o, n) -> setValue(calculateValue()));

        // Add property to map
        tables.put(helper, property);

        return helper;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected T calculateValue() {
        // A new instance is made on each call, and every mapped control and table writes into it.
        // If PojoUtil judges the result empty, null is returned, so a blank form has a null value.
        T pojo = PojoUtil.newInstance(getPojoClass());

        // set values from controls
        controls.forEach((c, p) -> p.invokeSetter(pojo, Controls.getValue(c)));

        // set values from table helpers
        tables.forEach((h, p) -> p.invokeSetter(pojo, h.getValue()));

        return PojoUtil.isEmpty(pojo) ? null : pojo;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void changeValue(T oldValue, T newValue) {
        // A null value clears every control and every table helper.
        if (newValue == null) {
            controls.forEach((c, p) -> Controls.setValue(c, null));
            tables.forEach((h, p) -> h.setValue(null));
        } else {
            controls.forEach((c, p) -> Controls.setValue(c, p.invokeGetter(newValue)));
            // The property getter's result is passed through a raw List cast, so a property bound
            // to a table is expected to hold a list.
            tables.forEach((h, p) -> h.setValue((List)p.invokeGetter(newValue)));
        }
    }

    @Override
    protected void bindControls2Calculator(ValidMan validMan, Calculator<?> valueCalculator) {
        // recalc on controls change events
        validMan.bindControls2Calculator(valueCalculator, controls.keySet().toArray(new Control[0]));
    }

    @Override
    protected void bindEditableProperty(BooleanProperty editableProperty) {
        editableProperty.addListener((v, o, n) -> {
            // A null or false editable value means read-only. Every mapped control is cast to
            // IReadOnlyControl. This only registers a listener, so the property's value at bind
            // time is applied only once it changes.
            boolean ro = n == null || !n;
            controls.forEach((c, p) -> ((IReadOnlyControl) c).setReadOnly(ro));
            tables.forEach((h, p) -> h.setEditable(!ro));
        });
    }

}
