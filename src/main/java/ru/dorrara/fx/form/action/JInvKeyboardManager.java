package ru.dorrara.fx.form.action;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.TableView;
import javafx.scene.input.KeyEvent;

/**
 * Горячие клавиши действий элемента: пока фокус в таблице, клавиша действия выполняет его (событие - {@link JInvEvent}
 * с нажатием клавиши)
 */
public class JInvKeyboardManager {

    /**
     * Свойство таблицы: её действия с горячими клавишами
     */
    private static final String ACTIONS = "ru.dorrara.keyboard.actions";

    /**
     * Добавить действие таблице (повторно то же действие не добавляется). Клавиши действия читаются при нажатии.
     */
    @SuppressWarnings("unchecked")
    public static void addAction(TableView<?> table, JInvAction action) {
        List<JInvAction> actions = (List<JInvAction>) table.getProperties().get(ACTIONS);
        if (actions == null) {
            List<JInvAction> list = new ArrayList<>();
            table.getProperties().put(ACTIONS, list);
            table.addEventHandler(KeyEvent.KEY_PRESSED, e -> onKey(table, list, e));
            actions = list;
        }
        if (!actions.contains(action))
            actions.add(action);
    }

    private static <T> void onKey(TableView<T> table, List<JInvAction> actions, KeyEvent e) {
        if (e.isConsumed())
            return;
        for (JInvAction a : new ArrayList<>(actions))
            if (a.getHotKey() != null && a.getHotKey().stream().anyMatch(k -> k.match(e))) {
                e.consume();
                a.handle(new JInvEvent<>(a, table, e));
                return;
            }
    }
}
