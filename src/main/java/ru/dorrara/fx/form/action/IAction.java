/*
 * Describes an action for form controls by icon, tooltip, key combinations and type, and runs it
 * through the inherited handle method.
 */
package ru.dorrara.fx.form.action;

import java.util.List;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.input.KeyCodeCombination;

import ru.dorrara.fx.form.ActionFactory;
import ru.dorrara.icons.IBaseIconDescriptor;

/**
 * Действие формы: значок, подсказка, клавиши и обработчик
 */
public interface IAction extends EventHandler<ActionEvent> {

    IBaseIconDescriptor getIcon();

    String getToolTip();

    List<KeyCodeCombination> getHotKey();

    ActionFactory.ActionTypeEnum getActionType();
}
