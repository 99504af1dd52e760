/*
 * Supplies action handlers that put the data set's current-row value back into a bound check box,
 * simple combo box, choice box or radio button. Each handler takes the control from the event
 * source and fetches the DSControlAdapter stored in the control's properties, or in its toggle
 * group's properties for a radio button. It then finds the BindControlInfo whose component is that
 * control or group and reads the row value through that entry's callback. Updates are queued with
 * Platform.runLater, and a missing current row clears the control. The static forX methods cache
 * one handler per control kind, and forControl and setOnAction choose among them by the control's
 * runtime class.
 */
package ru.dorrara.bicomp.util;

import java.util.Objects;
import java.util.Optional;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.Label;

import ru.dorrara.dataset.fx.BindControlInfo;
import ru.dorrara.dataset.fx.DSControlAdapter;
import ru.dorrara.fx.form.controls.Controls;
import ru.dorrara.fx.form.controls.IJInvControl;
import ru.dorrara.fx.form.controls.JInvCheckBox;
import ru.dorrara.fx.form.controls.JInvCheckBoxString;
import ru.dorrara.fx.form.controls.JInvChoiceBox;
import ru.dorrara.fx.form.controls.JInvRadioButton;
import ru.dorrara.fx.form.controls.JInvRadioGroup;
import ru.dorrara.fx.form.controls.combobox.JInvComboBoxSimple;

/**
 * Обработчики действий, возвращающие значение контрола к значению текущей строки набора данных
 */
public class JInvBrowseAction {

    /**
     * Inner (non-static) class, so an instance needs an enclosing JInvBrowseAction; that is why
     * the static factories first build one with new JInvBrowseAction().
     */
    class JInvCheckBoxBrowseAction<T> implements EventHandler<ActionEvent> {
        @Override
        public void handle(ActionEvent event) {
            JInvCheckBox cb = (JInvCheckBox) event.getSource();
            DSControlAdapter<T> d = getControlAdapter(cb);
            // An adapter can bind many controls; only the entry whose component equals this check
            // box is used, and if there is none the event is ignored.
            Optional<BindControlInfo<T>> o = d.getBindedControls().stream()
                    .filter(i -> i.getComponent().equals(cb))
                    .findFirst();

            if (o.isPresent()) {
                T p = d.getDataSet().getCurrentRow();
                // A string-backed check box gets the raw column value through Controls.setValue,
                // or null when there is no current row, with no comparison against what it shows
                // now.
                if (cb instanceof JInvCheckBoxString) {
                    Platform.runLater(() -> Controls.setValue(cb, p == null ? p : o.get().getClbk().call(p)));
                } else {
                    if (p != null) {
                        Object dbval = o.get().getClbk().call(p);
                        Boolean selected;
                        // Maps the stored value to a selection: null gives false, any Number
                        // selects unless its float value is 0 (so 1 or -2 select, 0 and 0.0
                        // clear), and any other value must be a Boolean or the cast throws
                        // ClassCastException.
                        if (dbval == null) {
                            selected = false;
                        } else if (dbval instanceof Number) {
                            selected = ((Number) dbval).floatValue() == 0f ? false : true;
                        } else {
                            selected = (Boolean) dbval;
                        }
                        // setSelected is queued only when the state really differs; for a null
                        // value, only a selected box is cleared.
                        if (dbval != null && !selected.equals(cb.isSelected())) {
                            Platform.runLater(() -> cb.setSelected(selected));
                        } else if (dbval == null) {
                            if (cb.isSelected()) {
                                Platform.runLater(() -> cb.setSelected(false));
                            }
                        }
                    } else {
                        // With no current row, a selected check box is cleared.
                        if (cb.isSelected()) {
                            Platform.runLater(() -> cb.setSelected(false));
                        }
                    }
                }
            }
        }
    }

    public EventHandler<ActionEvent> createForCheckBox() {
        return new JInvCheckBoxBrowseAction();
    }

    class JInvComboBoxSimpleBrowseAction<T> implements EventHandler<ActionEvent> {
        @Override
        public void handle(ActionEvent event) {
            JInvComboBoxSimple<? super Object> cb = (JInvComboBoxSimple<? super Object>) event.getSource();
            DSControlAdapter<T> d = getControlAdapter(cb);
            Optional<BindControlInfo<T>> o = d.getBindedControls().stream()
                    .filter(i -> i.getComponent().equals(cb))
                    .findFirst();
            if (o.isPresent()) {
                T p = d.getDataSet().getCurrentRow();
                if (p != null) {
                    Object dbval = o.get().getClbk().call(p);
                    // Compared with equals against getValue: an equal value queues nothing, a
                    // different non-null value replaces it, and a null value clears the combo box
                    // only if it is not already empty.
                    if (dbval != null && !dbval.equals(cb.getValue())) {
                        Platform.runLater(() -> cb.setValue(dbval));
                    } else if (dbval == null) {
                        if (cb.getValue() != null) {
                            Platform.runLater(() -> cb.setValue(null));
                        }
                    }
                } else {
                    // With no current row, a non-empty combo box is cleared.
                    if (cb.getValue() != null) {
                        Platform.runLater(() -> cb.setValue(null));
                    }
                }
            }
        }
    }

    public EventHandler<ActionEvent> createForComboBoxSimple() {
        return new JInvComboBoxSimpleBrowseAction();
    }

    class JInvChoiceBoxBrowseAction<T> implements EventHandler<ActionEvent> {
        @Override
        public void handle(ActionEvent event) {
            JInvChoiceBox<Object, Object> cb = (JInvChoiceBox<Object, Object>) event.getSource();
            DSControlAdapter<T> d = getControlAdapter(cb);
            Optional<BindControlInfo<T>> o = d.getBindedControls().stream()
                    .filter(i -> i.getComponent().equals(cb))
                    .findFirst();
            if (o.isPresent()) {
                T p = d.getDataSet().getCurrentRow();
                if (p != null) {
                    Object dbval = o.get().getClbk().call(p);
                    // Same rule as the combo box handler: setValue is queued only for a differing
                    // non-null value, and a null value or missing row clears a non-empty choice
                    // box.
                    if (dbval != null && !dbval.equals(cb.getValue())) {
                        Platform.runLater(() -> cb.setValue(dbval));
                    } else if (dbval == null) {
                        if (cb.getValue() != null) {
                            Platform.runLater(() -> cb.setValue(null));
                        }
                    }
                } else {
                    if (cb.getValue() != null) {
                        Platform.runLater(() -> cb.setValue(null));
                    }
                }
            }
        }
    }

    public EventHandler<ActionEvent> createForChoiceBox() {
        return new JInvChoiceBoxBrowseAction<>();
    }

    class JInvRadioButtonBrowseAction<T> implements EventHandler<ActionEvent> {
        @Override
        public void handle(ActionEvent event) {
            JInvRadioButton rb = (JInvRadioButton) event.getSource();
            // The binding belongs to the radio group, not to the single button, so the search
            // below matches the button's toggle group.
            JInvRadioGroup tg = (JInvRadioGroup) rb.getToggleGroup();
            DSControlAdapter<T> d = getControlAdapter(rb);

            Optional<BindControlInfo<T>> o = d.getBindedControls().stream()
                    .filter(i -> i.getComponent().equals(tg))
                    .findFirst();

            if (o.isPresent()) {
                T p = d.getDataSet().getCurrentRow();
                if (p != null) {
                    Object dbval = o.get().getClbk().call(p);
                    // The group's value is compared as a string, so the row value goes through
                    // toString(): a row value of 2 is compared with "2" and, if it differs, the
                    // group value is set to "2".
                    if (dbval != null && !dbval.toString().equals(tg.getValue())) {
                        Platform.runLater(() -> tg.setValue(dbval.toString()));
                    } else if (dbval == null) {
                        if (tg.getSelectedToggle() != null) {
                            // A null row value deselects the group's selected toggle, if there is
                            // one.
                            Platform.runLater(() -> tg.selectToggle(null));
                        }
                    }
                } else {
                    if (tg.getSelectedToggle() != null) {
                        // With no current row, any selected toggle in the group is deselected.
                        Platform.runLater(() -> tg.selectToggle(null));
                    }
                }
            }
        }
    }

    public EventHandler<ActionEvent> createForRadioButton() {
        return new JInvRadioButtonBrowseAction<>();
    }

    /**
     * Handler shared by every check box; it can be shared because it keeps no per-control state
     * and reads the control from each event's source.
     */
    static EventHandler<ActionEvent> ehCheckBox;

    /**
     * Creates the handler on the first call and returns that same instance on every later call.
     */
    public static EventHandler<ActionEvent> forCheckBox() {
        if (ehCheckBox == null) {
            ehCheckBox = new JInvBrowseAction().createForCheckBox();
        }

        return ehCheckBox;
    }

    static EventHandler<ActionEvent> ehComboBoxSimple;

    public static EventHandler<ActionEvent> forComboBoxSimple() {
        // Built lazily once, like the check box handler, and then shared by all simple combo
        // boxes.
        if (ehComboBoxSimple == null) {
            ehComboBoxSimple = new JInvBrowseAction().createForComboBoxSimple();
        }

        return ehComboBoxSimple;
    }

    static EventHandler<ActionEvent> ehChoiceBox;

    public static EventHandler<ActionEvent> forChoiceBox() {
        // Built lazily once and then shared by all choice boxes.
        if (ehChoiceBox == null) {
            ehChoiceBox = new JInvBrowseAction().createForChoiceBox();
        }

        return ehChoiceBox;
    }

    static EventHandler<ActionEvent> ehRadioButton;

    public static EventHandler<ActionEvent> forRadioButton() {
        if (ehRadioButton == null) {
            // Built lazily once and then shared by all radio buttons.
            ehRadioButton = new JInvBrowseAction().createForRadioButton();
        }

        return ehRadioButton;
    }

    /**
     * Получить обработчик действий для контрола
     * @param ctrl контрол
     * @return EventHandler обработчик действий для контрола
     */
    public static EventHandler<ActionEvent> forControl(Node ctrl) {
        if (ctrl == null) {
            throw new IllegalArgumentException("IJInvControl is null");
        }

        // Checks run in the order check box, simple combo box, choice box, radio button; a node
        // matching none throws IllegalArgumentException with its class.
        if(ctrl instanceof JInvCheckBox) {
            return forCheckBox();
        } else if (ctrl instanceof JInvComboBoxSimple) {
            return forComboBoxSimple();
        } else if(ctrl instanceof JInvChoiceBox) {
            return forChoiceBox();
        } else if(ctrl instanceof JInvRadioButton) {
            return forRadioButton();
        } else {
            throw new IllegalArgumentException("Not supported " + ctrl.getClass());
        }
    }

    /**
     * Установить обработчик действий для контрола
     * @param ctrl контрол
     */
    public static void setOnAction(Node ctrl) {
        if (ctrl == null) {
            throw new IllegalArgumentException("IJInvControl is null");
        }

        // Installs the same cached handler that forControl returns for that kind of control, using
        // the same order of checks.
        if(ctrl instanceof JInvCheckBox) {
            ((JInvCheckBox) ctrl).setOnAction(forCheckBox());
        } else if (ctrl instanceof JInvComboBoxSimple) {
            ((JInvComboBoxSimple<?>) ctrl).setOnAction(forComboBoxSimple());
        } else if(ctrl instanceof JInvChoiceBox) {
            ((JInvChoiceBox<?, ?>) ctrl).setOnAction(forChoiceBox());
        } else if(ctrl instanceof JInvRadioButton) {
            ((JInvRadioButton) ctrl).setOnAction(forRadioButton());
        } else {
            throw new IllegalArgumentException("Not supported " + ctrl.getClass());
        }
    }

    /**
     * Установить для контрола Label, найденный на форме по id
     * @param ctrl контрол
     * @param fxId id Label из fxml-файла
     */
    public static void setLabel(IJInvControl ctrl, String fxId) {
        if (ctrl == null) {
            throw new IllegalArgumentException("IJInvControl is null");
        }

        // The node found by fxId through the control's form controller is cast to Label, so a node
        // of another type throws ClassCastException.
        ctrl.setLabel((Label) ctrl.getController().lookupNode(fxId));
    }

    /**
     * Radio buttons keep the adapter in their toggle group's properties, other controls in their
     * own property under DSControlAdapter.PROPERTY; if none is set, requireNonNull throws
     * NullPointerException naming the control.
     */
    private static <T> DSControlAdapter<T> getControlAdapter(IJInvControl ctrl) {
        Object dsfx;
        if (ctrl instanceof JInvRadioButton) {
            dsfx = ((JInvRadioButton) ctrl).getToggleGroup().getProperties().get(DSControlAdapter.PROPERTY);
        } else {
            dsfx = ctrl.getProperty(DSControlAdapter.PROPERTY);
        }
        return Objects.requireNonNull((DSControlAdapter<T>) dsfx,
                String.format("DSContolAdapter for %s is not set", ctrl));
    }
}
