/*
 * Checks the call order of a host-form action: pre callback, handler, post callback, then finally,
 * in the same way whether it is started by a button or by the hot key of a table's context menu
 * item. The action logs each step to a list, and the test compares the whole list. A last case
 * makes pre throw the stop exception and expects only an alert, with nothing in the log.
 */
package ru.dorrara.bicomp.action;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javafx.application.Platform;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ContextMenu;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ru.dorrara.bicomp.test.Fx;
import ru.dorrara.bicomp.test.TestFormController;
import ru.dorrara.bicomp.util.TableViewContextMenuHelper;
import ru.dorrara.fx.form.ActionFactory;
import ru.dorrara.fx.form.controls.JInvTable;

class ActionBiCompTest {

    @BeforeAll
    static void fx() {
        Fx.start();
    }

    /**
     * Plain bean that serves as the action object; the handler and pre callback read and change
     * its NUM.
     */
    public static class Doc {
        private String NUM;

        public String getNUM() {
            return NUM;
        }

        public void setNUM(String NUM) {
            this.NUM = NUM;
        }
    }

    /**
     * Действие хозяйской формы над документом: как ActionPrint, отдаёт итог в post и всегда вызывает finally
     */
    static class DocAction extends ActionBiComp<Doc, String> implements IActionBiCompFinalizable {

        /**
         * Set through setActionFinallyCallback before the action runs; the handler calls it
         * unconditionally.
         */
        private IFinallyCallback fcb;

        DocAction(List<String> log) {
            super(ActionFactory.ActionTypeEnum.UPDATE, new Doc());
            // The log entry records NUM and whether a task context is present; the finally block
            // calls fcb even if post throws, and wraps a checked exception so the handler's
            // signature allows it.
            setDefaultHandler(e -> {
                log.add("action " + actObj.getNUM() + " " + (tc != null));
                try {
                    clbPost.accept("проведён " + actObj.getNUM());
                } finally {
                    try {
                        fcb.call();
                    } catch (Exception ex) {
                        throw new IllegalStateException(ex);
                    }
                }
            });
        }

        @Override
        public void setActionFinallyCallback(IFinallyCallback fcb) {
            this.fcb = fcb;
        }
    }

    @Test
    void buttonAndHotKey() throws Exception {
        List<String> log = new CopyOnWriteArrayList<>();
        DocAction act = new DocAction(log);
        // Set to a value that the expected log never shows: pre sees null, so the object is
        // cleared before pre runs.
        act.getActionObject().setNUM("старый");
        // Pre sets NUM to "15", which the handler and post then report.
        act.setActionPreCallback(d -> {
            log.add("pre " + d.getNUM());
            d.setNUM("15");
        });
        act.setActionPostCallback(r -> log.add("post " + r));
        act.setActionFinallyCallback(() -> log.add("finally"));
        act.setHotKey(KeyCode.F9);
        JInvTable<Doc> table = new JInvTable<>();
        JInvButtonBiCompAction<DocAction> button = new JInvButtonBiCompAction<>(act);
        JInvMenuItemBiCompAction<DocAction> item = new JInvMenuItemBiCompAction<>(act);
        TestFormController.open(null, f -> {
            f.getPane().getChildren().add(table);
            new TableViewContextMenuHelper<>(table);
            table.setContextMenu(new ContextMenu(item));
            f.getPane().getChildren().add(button);
        });
        // The menu item text is expected to combine the UPDATE action label with the hot key in
        // parentheses.
        assertEquals("Изменить (F9)", item.getText());

        // кнопка: объект очищается перед pre, контексты - от формы кнопки
        Fx.run(button::fire);
        // Expected order for a full run; "true" shows the handler got a task context from the form
        // holding the control.
        List<String> run = List.of("pre null", "action 15 true", "post проведён 15", "finally");
        assertEquals(run, log);

        // клавиша действия пункта меню таблицы
        log.clear();
        // A key press on the table with no modifiers must reach the context-menu item's action and
        // give the same log.
        Fx.run(() -> table.fireEvent(new KeyEvent(KeyEvent.KEY_PRESSED, "", "", KeyCode.F9, false, false, false, false)));
        assertEquals(run, log);

        // pre останавливает действие с сообщением
        log.clear();
        act.setActionPreCallback(d -> {
            throw new StopExecuteActionBiCompException("Документ не выбран");
        });
        // Platform.runLater returns without waiting, so the test thread stays free to answer the
        // modal alert.
        Platform.runLater(button::fire);
        assertEquals("Документ не выбран", Fx.answerAlert(ButtonType.OK));
        // An empty log shows that stopping in pre skips the handler, post and finally.
        assertEquals(List.of(), log);
        // Hides the test form's window so later tests start without it.
        Fx.run(() -> button.getScene().getWindow().hide());
    }
}
