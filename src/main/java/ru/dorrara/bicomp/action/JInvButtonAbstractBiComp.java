/*
 * A button that takes its type, icon, tooltip and click handling from an ActionBiComp bound
 * through initAction. initAction must run before any method that reads the action. Tooltip reads
 * and writes go to the action, so button and action stay in step. When the button gets a parent
 * whose controller is found, that controller's contexts are pushed into the action.
 */
package ru.dorrara.bicomp.action;

import java.util.Optional;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.Node;
import javafx.scene.Parent;

import ru.dorrara.bicomp.stringconverter.ReadOnlyStringConverter;
import ru.dorrara.fx.form.AbstractBaseController;
import ru.dorrara.fx.form.ActionFactory;
import ru.dorrara.fx.form.controls.JInvButton;
import ru.dorrara.fx.form.controls.JInvTooltipValue;
import ru.dorrara.icons.IconFactory;

abstract class JInvButtonAbstractBiComp<T extends ActionBiComp<?, ?>> extends JInvButton {

    private T action;

    public final void initAction(T action) {
        this.action = action;
        setType(action.getActionType());
        setGraphic(IconFactory.getLabel(action.getIcon()));
        setFocusTraversable(false);
        // The tooltip reaches the action through a supplier and converter, so text later set on
        // the action is picked up rather than copied once.
        setTooltip(new JInvTooltipValue<>(this::getAction, new TooltipStringConverter()));
        // The action itself is the click handler, so clicks pass through its pre callback
        // dispatcher.
        setOnAction(action);
        parentProperty().addListener(new ParentFinder());
    }

    public JInvButtonAbstractBiComp() {
        super();
    }

    public JInvButtonAbstractBiComp(String text) {
        super(text);
    }

    public JInvButtonAbstractBiComp(String text, Node graphic) {
        super(text, graphic);
    }

    public T getAction() {
        return action;
    }

    /**
     * Ignored, so the type always comes from the action via getType.
     */
    public void setType(ActionFactory.ActionTypeEnum type) {
        // Do nothing
    }

    public ActionFactory.ActionTypeEnum getType() {
        return getAction().getActionType();
    }

    /**
     * Pushes contexts once: when a parent with a controller is found, the listener removes itself.
     * A parent without a controller leaves it attached for a later change.
     */
    class ParentFinder implements ChangeListener<Parent> {

        @Override
        public void changed(ObservableValue<? extends Parent> observable, Parent oldValue, Parent newValue) {
            // Parent node added
            if (newValue != null) {
                AbstractBaseController<?> abs = getController();
                if (abs != null) {
                    action.setActionContext(abs.getViewContext(), abs.getTaskContext());
                    observable.removeListener(this);
                }
            }
        }
    }

    public Optional<String> getToolTipText() {
        // Optional.of throws NullPointerException if the action has no tooltip.
        return Optional.of(getAction().getToolTip());
    }

    @Override
    public void setToolTipText(String toolTipText) {
        getAction().setToolTip(toolTipText);
    }

    class TooltipStringConverter extends ReadOnlyStringConverter<T> {

        @Override
        public String toString(T action) {
            return action.getToolTip();
        }

    }
}
