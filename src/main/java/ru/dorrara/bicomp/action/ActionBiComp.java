/*
 * Base for actions that run a typed action object B through an optional pre callback and then a
 * subclass handler, with subclasses sending a result A to the post callback. The constructor
 * installs a private dispatcher as the JInvAction handler. When fired, the dispatcher resolves
 * view and task contexts from the event if they are not yet set, optionally clears the action
 * object and gives it to the pre callback, then runs the handler registered through
 * setDefaultHandler. Contexts can also come from the setActionContext overloads or onSetLov. As an
 * ILov, its value is the action object.
 */
package ru.dorrara.bicomp.action;

import java.util.ArrayList;
import java.util.Objects;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;

import ru.dorrara.bicomp.util.PojoUtil;
import ru.dorrara.fx.app.es.JInvErrorService;
import ru.dorrara.fx.form.AbstractBaseController;
import ru.dorrara.fx.form.ActionFactory;
import ru.dorrara.fx.form.Alerts;
import ru.dorrara.fx.form.JInvFXFormController;
import ru.dorrara.fx.form.ViewContext;
import ru.dorrara.fx.form.action.JInvAction;
import ru.dorrara.fx.form.action.JInvEvent;
import ru.dorrara.fx.form.controls.Controls;
import ru.dorrara.fx.form.controls.IJInvControl;
import ru.dorrara.fx.form.lov.ILov;
import ru.dorrara.icons.IBaseIconDescriptor;
import ru.dorrara.tc.TaskContext;

public abstract class ActionBiComp<B, A> extends JInvAction implements ILov<B> {

    /**
     * Kept for the life of the action and handed to the pre callback; subclasses refill this
     * instance rather than replace it.
     */
    protected final B actObj;
    /**
     * When true and a pre callback is set, the object is reset with PojoUtil.clear before every
     * pre callback, so values from an earlier run do not carry over; the shorter constructors
     * default it to true.
     */
    protected final boolean clearActObj;
    protected ViewContext vc;
    protected TaskContext tc;
    /**
     * The base dispatcher never calls this; subclasses pass their result to it.
     */
    protected Consumer<A> clbPost;
    protected Consumer<B> clbPre;
    protected EventHandler<ActionEvent> handler;//Default event handler. Please, don't use IT!

    protected ActionBiComp(IBaseIconDescriptor icon, String tooltip, B actObj, boolean clearActObj) {
        super.setIcon(icon);
        super.setToolTip(tooltip);
        // Installed through super because the override below rejects every setHandler call; the
        // lambda defers to defaultHandler, which ends by running the handler set via
        // setDefaultHandler.
        super.setHandler((ActionEvent event) -> {
            defaultHandler(event);
        });
        this.actObj = actObj;
        this.clearActObj = clearActObj;
    }

    protected ActionBiComp(IBaseIconDescriptor icon, String tooltip, B actObj) {
        this(icon, tooltip, actObj, true);
    }

    protected ActionBiComp(ActionFactory.ActionTypeEnum actionType, B actObj, boolean clearActObj) {
        // Icon and tooltip come from the type's action; hot key and type are applied after
        // delegation because the main constructor does not take them.
        this(actionType.getAction().getIcon(), actionType.getTooltip(), actObj, clearActObj);
        super.setHotKey(actionType.getHotKey());
        super.setActionType(actionType);
    }

    protected ActionBiComp(ActionFactory.ActionTypeEnum actionType, B actObj) {
        this(actionType, actObj, true);
    }

    public final void setActionContext(ViewContext vc, TaskContext tc) {
        this.vc = vc;
        this.tc = tc;
    }

    public final void setHotKey(KeyCode code, KeyCombination.Modifier... modifiers) {
        // Replaces rather than adds: an existing list is emptied and reused, so
        // setHotKey(KeyCode.F5) leaves F5 as the only binding.
        if (getHotKey() == null) {
            setHotKey(new ArrayList<>());
        } else {
            getHotKey().clear();
        }
        getHotKey().add(new KeyCodeCombination(code, modifiers));
    }

    /**
     * A null controller leaves both contexts as they were; otherwise both are overwritten even if
     * already set. Returns this for chaining.
     */
    public ActionBiComp<B, A> setActionContext(AbstractBaseController<?> ctrl) {
        if (ctrl != null) {
            setActionContext(ctrl.getViewContext(), ctrl.getTaskContext());
        }
        return this;
    }

    public ActionBiComp<B, A> setActionContextFromControl(Node control) {
        return setActionContext(Controls.getControllerFromControl(control));
    }

    public final void setActionPostCallback(Consumer<A> clb) {
        clbPost = clb;
    }

    public final void setActionPreCallback(Consumer<B> clb) {
        clbPre = clb;
    }

    /**
     * Sets both callbacks at once; a later setActionPreCallback or setActionPostCallback replaces
     * just one side.
     */
    public final void setActionConsumer(IActionBiCompConsumer<B, A> cns) {
        clbPre = (B t) -> {
            cns.preAction(t);
        };
        clbPost = (A t) -> {
            cns.postAction(t);
        };
    }

    /**
     * Get action object
     *
     * @return action object
     */
    public B getActionObject() {
        return actObj;
    }

    /**
     * Checking that action is correctly initialization ({@link TaskContext} and
     * {@link ViewContext} is initialized)
     *
     * @return true if both contexts are set
     */
    public final boolean isInitContext() {
        return tc != null && vc != null;
    }

    /**
     * Rejecting every replacement keeps the constructor's dispatcher in front of all work;
     * subclasses supply theirs through setDefaultHandler.
     */
    @Override
    public void setHandler(EventHandler<ActionEvent> handler) {
        throw new UnsupportedOperationException("Wrong way go, comrades!");

    }

    /**
     * Fills only contexts that are still null. It takes them from the controller of the source
     * when the source is an IJInvControl, else from the controller of the control carried by a
     * JInvEvent. A null event or any other source changes nothing.
     */
    private void initContext(ActionEvent event) {
        if (event != null) {
            JInvFXFormController<?> ctrl = null;
            if (event.getSource() instanceof IJInvControl) {
                ctrl = ((IJInvControl) event.getSource()).getController();
            } else if (event instanceof JInvEvent) {
                ctrl = (JInvFXFormController<?>) Controls.getControllerFromControl(((JInvEvent) event).getControl());
            }
            if (ctrl != null) {
                if (vc == null) {
                    vc = ctrl.getViewContext();
                }
                if (tc == null) {
                    tc = ctrl.getTaskContext();
                }
            }
        }
    }

    /**
     * Do not change this method, use {@link #setDefaultHandler(javafx.event.EventHandler)
     * } instead
     *
     * @param event
     */
    private void defaultHandler(ActionEvent event) {
        boolean ok = true;
        // Contexts are resolved before the pre callback, which gets an action object that may be
        // read through them, and before a stop from it is shown against the view.
        if (!isInitContext()) {
            initContext(event);
        }
        // With no pre callback, the action object is neither cleared nor read here.
        if (clbPre != null) {
            if (clearActObj) {
                PojoUtil.clear(actObj);
            }
            try {
                clbPre.accept(getActionObject());
            } catch (StopExecuteActionBiCompException ex) {
                ok = false;
                if (ex.getCause() != null) {
                    JInvErrorService.handleException(vc, ex);
                } else if (ex.getMessage() != null) {
                    Alerts.error(vc, ex.getMessage());
                }
            }
        }
        if (ok) {
            // Throws NullPointerException before the handler runs if no view context was set or
            // found on the event.
            Objects.requireNonNull(vc, "ViewContext is null");
            handler.handle(event);
        }
    }

    /**
     * Every subclass here calls this in its constructor to supply the work that follows the pre
     * callback.
     */
    protected final void setDefaultHandler(EventHandler<ActionEvent> handler) {
        this.handler = handler;
    }

    /**
     * Returns getActionObject, so subclass overrides that reload the object apply here too.
     */
    @Override
    public B getValue() {
        return getActionObject();
    }

    public boolean checkValue(B value) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Replaces any held view context with the given one, then runs the action through handle().
     */
    public void showChoiceList(ViewContext vc, String filterString, BiConsumer<Boolean, ILov<B>> clb) {
        this.vc = vc;
        handle();
    }

    /**
     * Binds both contexts from the control's controller when it has one; otherwise leaves them
     * unchanged.
     */
    public void onSetLov(IJInvControl ctrl) {
        AbstractBaseController<?> abc = ctrl.getController();
        if (abc != null) {
            setActionContext(abc.getViewContext(), abc.getTaskContext());
        }
    }
}
