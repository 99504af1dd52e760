/*
 * Defines the standard form actions, each tied to a FontAwesome icon, a tooltip looked up under
 * the constant's name, and zero or more hot keys, and turns them into action objects or toolbar
 * buttons. createAction starts from getAction, which builds a new action with no handler on every
 * call, and then sets the handler on it. The button methods set the icon, tooltip and handler
 * directly on a Button and keep it out of focus traversal.
 */
package ru.dorrara.fx.form;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Tooltip;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;

import ru.dorrara.fx.form.action.IAction;
import ru.dorrara.fx.form.action.JInvAction;
import ru.dorrara.icons.IconFactory;
import ru.dorrara.icons.enums.FontAwesome;

/**
 * Стандартные действия форм: значок, подсказка (из ресурсов ActionFactory) и клавиши
 */
public class ActionFactory {

    /**
     * Loaded once for the class; tooltips are read from it by constant name, and a key absent from
     * it makes getString throw MissingResourceException.
     */
    private static final ResourceBundle RB = AbstractBaseController.getResourceBundle(ActionFactory.class);

    public enum ActionTypeEnum {
        CLEAR(FontAwesome.fa_eraser),
        CREATE(FontAwesome.fa_plus, new KeyCodeCombination(KeyCode.INSERT)),
        CREATE_BY(FontAwesome.fa_copy, new KeyCodeCombination(KeyCode.INSERT, KeyCombination.SHIFT_DOWN)),
        DELETE(FontAwesome.fa_trash, new KeyCodeCombination(KeyCode.DELETE)),
        UPDATE(FontAwesome.fa_pencil, new KeyCodeCombination(KeyCode.F4)),
        VIEW(FontAwesome.fa_eye, new KeyCodeCombination(KeyCode.F3)),
        REFRESH(FontAwesome.fa_refresh, new KeyCodeCombination(KeyCode.F5)),
        SEARCH(FontAwesome.fa_search, new KeyCodeCombination(KeyCode.F7)),
        PRINT(FontAwesome.fa_print, new KeyCodeCombination(KeyCode.P, KeyCombination.SHORTCUT_DOWN)),
        ALT_PRINT_LIST(FontAwesome.fa_print),
        ALT_PRINT(FontAwesome.fa_print, new KeyCodeCombination(KeyCode.P, KeyCombination.SHORTCUT_DOWN, KeyCombination.SHIFT_DOWN)),
        CHANGE_FILIAL(FontAwesome.fa_sitemap);

        private final FontAwesome icon;
        private final List<KeyCodeCombination> hotKey;

        /**
         * Constants given no keys, such as CLEAR, get an empty list; Arrays.asList wraps the
         * varargs array without copying it.
         */
        ActionTypeEnum(FontAwesome icon, KeyCodeCombination... hotKey) {
            this.icon = icon;
            this.hotKey = Arrays.asList(hotKey);
        }

        /**
         * Действие без обработчика: значок и подсказка этого вида
         */
        public JInvAction getAction() {
            // The icon is passed as a supplier, so IconFactory makes its label when the action
            // asks for it; the handler starts as null and is filled in by createAction.
            JInvAction a = new JInvAction(() -> IconFactory.getLabel(icon), getTooltip(), getHotKey(), null);
            a.setActionType(this);
            return a;
        }

        public String getTooltip() {
            return RB.getString(name());
        }

        /**
         * Клавиши действия (новый список)
         */
        public List<KeyCodeCombination> getHotKey() {
            // Returns a copy, so a caller that changes the list cannot alter the keys shared by
            // the constant, which every action of this type reads.
            return new ArrayList<>(hotKey);
        }
    }

    /**
     * Значок действия
     */
    public static Node getLabel(ActionTypeEnum type) {
        return IconFactory.getLabel(type.icon);
    }

    public static IAction createAction(ActionTypeEnum type, EventHandler<ActionEvent> handler) {
        JInvAction a = type.getAction();
        // getAction returns a new action on each call, so setting the handler here does not affect
        // other actions of the same type.
        a.setHandler(handler);
        return a;
    }

    /**
     * Кнопка действия: значок, подсказка с клавишами
     */
    public static Button createButton(ActionTypeEnum type, EventHandler<ActionEvent> handler) {
        Button b = new Button();
        initButton(b, type, handler);
        return b;
    }

    /**
     * Кнопка со значком, текстом и подсказкой
     */
    public static Button createButton(FontAwesome icon, String text, EventHandler<ActionEvent> handler, String tooltip) {
        Button b = new Button(text, IconFactory.getLabel(icon));
        if (tooltip != null)
            b.setTooltip(new Tooltip(tooltip));
        b.setOnAction(handler);
        // Tab skips the button, so keyboard focus moves only between the other controls.
        b.setFocusTraversable(false);
        return b;
    }

    public static void initButton(Button b, ActionTypeEnum type, EventHandler<ActionEvent> handler) {
        b.setGraphic(IconFactory.getLabel(type.icon));
        StringBuilder tt = new StringBuilder(type.getTooltip());
        // Each hot key adds its platform display text in parentheses: PRINT gives its tooltip
        // followed by one part such as (Ctrl+P), ALT_PRINT one part with Shift added, and CLEAR no
        // part at all.
        type.hotKey.forEach(k -> tt.append(" (").append(k.getDisplayText()).append(')'));
        b.setTooltip(new Tooltip(tt.toString()));
        b.setOnAction(handler);
        b.setFocusTraversable(false);
    }
}
