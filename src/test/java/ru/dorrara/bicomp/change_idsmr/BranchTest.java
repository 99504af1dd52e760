/*
 * Runs the branch actions against a live form. The first test picks a branch in the chooser and
 * checks the post result and the action object, then opens the chooser again through a table's
 * context-menu hot key. The second moves branches between two tables with the add and remove
 * buttons and checks the saved set. The third opens the branch-set form with a permission the user
 * lacks and expects a refusal alert. Helpers poll the FX thread until tables load, since loading
 * is not synchronous with the test.
 */
package ru.dorrara.bicomp.change_idsmr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javafx.scene.control.ButtonType;
import javafx.scene.control.ContextMenu;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ru.dorrara.bicomp.action.ActionChangeIDSmr;
import ru.dorrara.bicomp.action.ActionChangeIDSmrList;
import ru.dorrara.bicomp.action.JInvMenuItemBiCompAction;
import ru.dorrara.bicomp.test.Fx;
import ru.dorrara.bicomp.test.TestFormController;
import ru.dorrara.bicomp.util.TableViewContextMenuHelper;
import ru.dorrara.fx.form.AbstractBaseController;
import ru.dorrara.fx.form.FXFormLauncher;
import ru.dorrara.fx.form.ViewContext;
import ru.dorrara.fx.form.controls.JInvTable;
import ru.dorrara.tc.TaskContext;

class BranchTest {

    @BeforeAll
    static void fx() {
        Fx.start();
    }

    @Test
    void changeCurrentBranch() throws Exception {
        TaskContext tc = new TaskContext();
        ActionChangeIDSmr action = new ActionChangeIDSmr();
        // With a fresh task context the action object already holds the current branch "001"
        // before any form opens.
        action.setActionContext(new ViewContext(null), tc);
        assertEquals("001", action.getActionObject().getIDSMR());
        CompletableFuture<PVSmr> chosen = new CompletableFuture<>();
        action.setActionPostCallback(chosen::complete);
        // handle opens the chooser form; waitNode then finds its table by fx:id.
        Fx.run(action::handle);
        JInvTable<PVSmr> t = Fx.waitNode("#tbV_SMR");
        // список стоит на текущем филиале
        for (int i = 0; i < 50 && Fx.call(() -> t.getSelectionModel().getSelectedIndex()) < 0; i++)
            Thread.sleep(100);
        // The loop above waits up to 50 × 100 ms = 5 s for the table to select a row before this
        // check.
        assertEquals("001", Fx.call(() -> t.getSelectionModel().getSelectedItem().getIDSMR()));
        // Row index 2 is expected to be branch "003"; OK then completes the future through the
        // post callback.
        Fx.run(() -> t.getSelectionModel().select(2));
        Fx.fire(t, "#btnOK");
        assertEquals("003", chosen.get(20, TimeUnit.SECONDS).getIDSMR());
        // SYS_CONTEXT сеанса возвращает новый филиал
        assertEquals("003", action.getActionObject().getIDSMR());

        // клавиша пункта меню таблицы, меню задано до формы (контексты не заданы): pre получает текущий филиал
        // сеанса формы
        ActionChangeIDSmr onKey = new ActionChangeIDSmr();
        // The pre callback hands the branch of the action object to this future.
        CompletableFuture<String> pre = new CompletableFuture<>();
        onKey.setActionPreCallback(p -> pre.complete(p.getIDSMR()));
        onKey.setHotKey(KeyCode.F4);
        JInvTable<PVSmr> table = new JInvTable<>();
        new TableViewContextMenuHelper<>(table);
        table.setContextMenu(new ContextMenu(new JInvMenuItemBiCompAction<>(onKey)));
        // The menu and its action are built before the table has a form, so the action gets its
        // contexts only when the key is pressed.
        TestFormController.open(null, f -> f.getPane().getChildren().add(table));
        Fx.run(() -> table.fireEvent(new KeyEvent(KeyEvent.KEY_PRESSED, "", "", KeyCode.F4, false, false, false, false)));
        // The assertion requires "001" here even though the first part switched tc to "003".
        assertEquals("001", pre.get(20, TimeUnit.SECONDS));
        // Cancel closes the chooser opened by the key so the test form can be hidden next.
        Fx.fire(Fx.waitNode("#tbV_SMR"), "#btnCancel");
        Fx.run(() -> table.getScene().getWindow().hide());
    }

    /**
     * The flag selects the row type: IFILNUM for the left table of PFilOn, IRCFNUM for the right
     * table of PRcf; the wrong flag fails with ClassCastException.
     */
    private static List<Long> ids(JInvTable<?> t, boolean fil) throws Exception {
        return Fx.call(() -> t.getItems().stream().map(r -> fil ? ((PFilOn) r).getIFILNUM() : ((PRcf) r).getIRCFNUM()).collect(Collectors.toList()));
    }

    /**
     * Polls up to 100 × 50 ms = 5 s, then asserts, so a timeout fails with the actual size in the
     * message.
     */
    private static void waitSize(JInvTable<?> t, int n) throws Exception {
        for (int i = 0; i < 100 && Fx.call(() -> t.getItems().size()) != n; i++)
            Thread.sleep(50);
        assertEquals(n, Fx.call(() -> t.getItems().size()));
    }

    @Test
    void branchSet() throws Exception {
        TaskContext tc = new TaskContext();
        ActionChangeIDSmrList action = new ActionChangeIDSmrList();
        action.setActionContext(new ViewContext(null), tc);
        CompletableFuture<List<PVSmr>> saved = new CompletableFuture<>();
        action.setActionPostCallback(saved::complete);
        Fx.run(action::handle);
        JInvTable<PFilOn> fil = Fx.waitNode("#FIL");
        JInvTable<PRcf> rcf = Fx.waitNode("#RCF");
        waitSize(fil, 3);
        // The left table starts with all three branches and the right one empty.
        assertEquals(List.of(1L, 2L, 3L), ids(fil, true));
        // пустой набор не принимается
        Fx.fire(fil, "#btnOK");
        // OK with an empty right table leaves the window open, so nothing is saved.
        assertTrue(Fx.call(() -> fil.getScene().getWindow().isShowing()));

        // Moving row index 1 (branch 2) leaves 1 and 3 on the left and 2 on the right.
        Fx.run(() -> fil.getSelectionModel().select(1));
        Fx.fire(fil, "#btnAddOne");
        waitSize(rcf, 1);
        assertEquals(List.of(1L, 3L), ids(fil, true));
        assertEquals(List.of(2L), ids(rcf, false));
        // Add-all moves the remaining two, then removing the first right row brings one back: left
        // 1, right 2.
        Fx.fire(fil, "#btnAddAll");
        waitSize(rcf, 3);
        Fx.run(() -> rcf.getSelectionModel().select(0));
        Fx.fire(fil, "#btnSubOne");
        waitSize(fil, 1);
        assertEquals(2, ids(rcf, false).size());

        Fx.fire(fil, "#btnOK");
        List<PVSmr> set = saved.get(20, TimeUnit.SECONDS);
        // Both lists are sorted, so the saved set must hold the right table's branches regardless
        // of order.
        assertEquals(ids(rcf, false).stream().sorted().collect(Collectors.toList()),
                set.stream().map(PVSmr::getISMRFIL).sorted().collect(Collectors.toList()));
        // набор сохранён: его же читает действие
        assertEquals(set.size(), action.getActionObject().size());
    }

    @Test
    void refusedWithoutGrant() throws Exception {
        // Requires action 2030, which the test user does not have.
        POptionsList opt = new POptionsList();
        opt.setActionList(new int[]{2030});
        // форма набора филиалов с правом, которого у пользователя нет
        new Thread(() -> new FXFormLauncher(new TaskContext(), new ViewContext(null), ViewFilOnController.class)
                .dialogMode(AbstractBaseController.FormModeEnum.VM_CHOICE).dataObject(opt).doModal()).start();
        // The form is launched on its own thread because doModal blocks until the form closes, and
        // the alert is answered here.
        assertEquals("Пользователю XXI не разрешено действие 2030 \"Администрирование филиалов\"", Fx.answerAlert(ButtonType.OK));
    }
}
