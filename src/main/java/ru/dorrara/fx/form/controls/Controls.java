/*
 * Helpers for form controls: finding a node's form controller by walking up the scene graph,
 * collecting controls under a node, and reading or writing a control's value by its kind. getValue
 * and setValue test the kinds in the same order, so custom-value controls and value fields are
 * handled before the JavaFX base classes they may extend. setInitialValue stores a getValue
 * snapshot in the node properties, and isControlValueChanged later compares the current getValue
 * against it.
 */
package ru.dorrara.fx.form.controls;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.ComboBoxBase;
import javafx.scene.control.Control;
import javafx.scene.control.Labeled;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TextInputControl;

import ru.dorrara.utils.converter.TypeConverter;
import ru.dorrara.dataset.fx.DSControlAdapter;
import ru.dorrara.dataset.fx.DSFXAdapter;
import ru.dorrara.fx.form.AbstractBaseController;

/**
 * Утилиты элементов формы
 */
public class Controls {

    /**
     * Свойство корневого узла формы, в котором лежит её контроллер
     */
    public static final String CONTROLLER = "ru.dorrara.controller";

    /**
     * Контроллер формы, в которой лежит узел (null, если узел не в форме); у узла может лежать и свойство
     * "контроллер формы" (элементы SplitPane)
     */
    public static AbstractBaseController<?> getControllerFromControl(Node node) {
        // Starts at the node itself and climbs through its parents; the first node holding a
        // controller wins, so a form nested inside another resolves to the closer controller.
        // Reaching the root without one yields null.
        for (Node n = node; n != null; n = n.getParent()) {
            Object c = n.getProperties().get(CONTROLLER);
            // An observable holder is unwrapped at call time, so a property whose controller
            // changes later is followed.
            if (c instanceof ObservableValue)
                c = ((ObservableValue<?>) c).getValue();
            if (c instanceof AbstractBaseController)
                return (AbstractBaseController<?>) c;
        }
        return null;
    }

    /**
     * Свойство "контроллер формы" элемента (следит за его переходом в другую сцену)
     */
    public static ReadOnlyObjectProperty<AbstractBaseController<?>> getControllerProperty(Node node) {
        ReadOnlyObjectWrapper<AbstractBaseController<?>> p = new ReadOnlyObjectWrapper<>(getControllerFromControl(node));
        // Recomputed whenever this node's scene or parent changes, so moving the node into another
        // form updates the property and its listeners.
        node.sceneProperty().addListener((o, ov, nv) -> p.set(getControllerFromControl(node)));
        node.parentProperty().addListener((o, ov, nv) -> p.set(getControllerFromControl(node)));
        return p.getReadOnlyProperty();
    }

    /**
     * Связь набора данных, к которой привязан элемент (null - нет)
     */
    public static DSFXAdapter<?> getDsAdapterFromControl(Node node) {
        Object a = node.getProperties().get(DSControlAdapter.PROPERTY);
        // A missing property, or one holding any other type, gives null.
        return a instanceof DSFXAdapter ? (DSFXAdapter<?>) a : null;
    }

    /**
     * Имя поля записи столбца таблицы (null - столбец не связан с полем)
     */
    public static String getFieldNameFromTableColumn(TableColumn<?, ?> column) {
        // Plain TableColumns give null; only JInvTableColumn carries a field name.
        return column instanceof JInvTableColumn ? ((JInvTableColumn<?, ?>) column).getFieldName() : null;
    }

    /**
     * Изменил ли пользователь значение элемента после его заполнения (элемент помнит исходное значение в
     * свойстве "ru.dorrara.initial")
     */
    public static <T> boolean isControlValueChanged(T control) {
        Object initial = ((Node) control).getProperties().get(INITIAL);
        // A control never passed to setInitialValue counts as unchanged because containsKey fails.
        // Values compare with Objects.equals, so a stored null matches a null value; a text field
        // stored as "" that now holds "a" reports true.
        return ((Node) control).getProperties().containsKey(INITIAL) && !Objects.equals(initial, getValue(control));
    }

    /**
     * Запомнить текущее значение элемента как исходное
     */
    public static void setInitialValue(Node control) {
        control.getProperties().put(INITIAL, getValue(control));
    }

    private static final String INITIAL = "ru.dorrara.initial";

    /**
     * Элементы внутри parent (с ним самим), удовлетворяющие условию
     */
    public static List<Control> getControlList(Node parent, Predicate<Control> where) {
        List<Control> list = new ArrayList<>();
        collect(parent, where, list);
        return list;
    }

    private static void collect(Node n, Predicate<Control> where, List<Control> list) {
        // The node itself is tested before its children, depth first; recursion passes through
        // every Parent, Controls included, so nodes among a control's children are visited too.
        if (n instanceof Control && where.test((Control) n))
            list.add((Control) n);
        if (n instanceof Parent)
            for (Node c : ((Parent) n).getChildrenUnmodifiable())
                collect(c, where, list);
    }

    /**
     * Значение элемента: своё значение элемента, текст поля, выбранное значение списка, отметка флажка
     */
    public static Object getValue(Object control) {
        // Order matters: JInvCheckBoxString is a CheckBox but returns its "1" or "0" string here,
        // before the CheckBox branch could return a Boolean.
        if (control instanceof ICustomValueControl)
            return ((ICustomValueControl<?>) control).getCustomValue();
        if (control instanceof JInvValueField)
            return ((JInvValueField<?>) control).valueProperty().getValue();
        if (control instanceof CheckBox)
            return ((CheckBox) control).isSelected();
        if (control instanceof TextInputControl)
            return ((TextInputControl) control).getText();
        if (control instanceof ComboBoxBase)
            return ((ComboBoxBase<?>) control).getValue();
        if (control instanceof ChoiceBox)
            return ((ChoiceBox<?>) control).getValue();
        if (control instanceof Labeled)
            return ((Labeled) control).getText();
        // Any other kind, and null, which matches no instanceof test, ends here.
        throw new IllegalArgumentException("No value in " + control);
    }

    /**
     * Writes a value using the same kind order as getValue. A check box is selected only when
     * TypeConverter turns the value into Boolean.TRUE, and null or any other result clears it;
     * text inputs and labels receive toString, and null stays null.
     */
    @SuppressWarnings("unchecked")
    public static void setValue(Object control, Object value) {
        if (control instanceof ICustomValueControl)
            ((ICustomValueControl<Object>) control).setCustomValue(value);
        else if (control instanceof JInvValueField)
            ((JInvValueField<Object>) control).valueProperty().setValue(value);
        else if (control instanceof CheckBox)
            ((CheckBox) control).setSelected(Boolean.TRUE.equals(TypeConverter.convert(value, Boolean.class)));
        else if (control instanceof TextInputControl)
            ((TextInputControl) control).setText(value == null ? null : value.toString());
        else if (control instanceof ComboBoxBase)
            ((ComboBoxBase<Object>) control).setValue(value);
        else if (control instanceof ChoiceBox)
            ((ChoiceBox<Object>) control).setValue(value);
        else if (control instanceof Labeled)
            ((Labeled) control).setText(value == null ? null : value.toString());
        else
            throw new IllegalArgumentException("No value in " + control);
    }
}
