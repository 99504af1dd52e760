/*
 * Mutable IAction whose behaviour lives in a replaceable handler; the other fields are plain
 * values set through the constructor or the setters. The four-argument constructor leaves the
 * action type null until setActionType is called.
 */
package ru.dorrara.fx.form.action;

import java.util.List;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.input.KeyCodeCombination;

import ru.dorrara.fx.form.ActionFactory;
import ru.dorrara.icons.IBaseIconDescriptor;

/**
 * Действие формы
 */
public class JInvAction implements IAction {

    private IBaseIconDescriptor icon;
    private String toolTip;
    private String title;
    private List<KeyCodeCombination> hotKey;
    private ActionFactory.ActionTypeEnum actionType;
    /**
     * While this is null, handle does nothing.
     */
    private EventHandler<ActionEvent> handler;

    public JInvAction() {
    }

    public JInvAction(IBaseIconDescriptor icon, String toolTip, List<KeyCodeCombination> hotKey, EventHandler<ActionEvent> handler) {
        this.icon = icon;
        this.toolTip = toolTip;
        this.hotKey = hotKey;
        this.handler = handler;
    }

    @Override
    public void handle(ActionEvent event) {
        // Without a handler the event is simply ignored.
        if (handler != null)
            handler.handle(event);
    }

    /**
     * Выполнить действие без события
     */
    public void handle() {
        // The event is created without an explicit source or target, so a handler that reads them
        // gets the ActionEvent defaults.
        handle(new ActionEvent());
    }

    public void setHandler(EventHandler<ActionEvent> handler) {
        this.handler = handler;
    }

    @Override
    public IBaseIconDescriptor getIcon() {
        return icon;
    }

    public void setIcon(IBaseIconDescriptor icon) {
        this.icon = icon;
    }

    @Override
    public String getToolTip() {
        return toolTip;
    }

    public void setToolTip(String toolTip) {
        this.toolTip = toolTip;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public List<KeyCodeCombination> getHotKey() {
        // The stored list is returned as is and may be null.
        return hotKey;
    }

    public void setHotKey(List<KeyCodeCombination> hotKey) {
        this.hotKey = hotKey;
    }

    @Override
    public ActionFactory.ActionTypeEnum getActionType() {
        return actionType;
    }

    public void setActionType(ActionFactory.ActionTypeEnum actionType) {
        this.actionType = actionType;
    }
}
