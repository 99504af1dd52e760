/*
 * Tests for linking transactions to category/group pairs through CatGrHostController. That form
 * wires a transaction table as master and a JInvTableCatGr of its links as detail, and holds an
 * FXCGListPane. One test creates, re-reads and edits links, including an edit that first collides
 * with a row written by another session. It then filters transactions by group number. The other
 * test adds pairs to the list pane by typed code. Actions are fired from context-menu items
 * without waiting, and the test thread then waits for the window they open.
 */
package ru.dorrara.bicomp.control.fxcglistpane;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.List;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ru.dorrara.bicomp.table.JInvTableCatGr;
import ru.dorrara.bicomp.table.PCatGrGtr;
import ru.dorrara.bicomp.test.Fx;
import ru.dorrara.bicomp.test.PTrn;
import ru.dorrara.dataset.XXIDataSet;
import ru.dorrara.dataset.fx.DSFXAdapter;
import ru.dorrara.fx.form.FXFormLauncher;
import ru.dorrara.fx.form.JInvFXFormController;
import ru.dorrara.fx.form.ViewContext;
import ru.dorrara.fx.form.controls.JInvTable;
import ru.dorrara.fx.form.controls.JInvToolBar;
import ru.dorrara.tc.TaskContext;

class CatGrTest {

    /**
     * Форма банка: проводки, категории и группы текущей проводки, список пар
     */
    public static class CatGrHostController extends JInvFXFormController<Object> {
        @FXML private JInvTable<PTrn> tblTrn;
        @FXML private JInvToolBar tbGtr;
        @FXML private JInvTableCatGr<PCatGrGtr> tblGtr;

        @Override
        protected void init() throws Exception {
            // Ordered by ITRNNUM, the rows at index 0 and 1 are transactions 1001 and 1002, as the
            // tests assume.
            XXIDataSet<PTrn> ds = new XXIDataSet<>(getTaskContext(), PTrn.class);
            ds.setOrderBy("ITRNNUM");
            DSFXAdapter<PTrn> trn = DSFXAdapter.bind(ds, tblTrn);
            trn.setEnableFilter(true);
            // The detail controller follows the adapter's current transaction and takes its
            // actions from tbGtr. The master filter modifier from the same controller lets F7 on
            // transactions filter by group. The query runs last.
            tblGtr.createDetailTableController(PCatGrGtr.class).init(trn, tbGtr, true);
            trn.setFilterModifier(tblGtr.getDetailTableController().createMasterFilterModifier());
            tblTrn.executeQuery();
        }
    }

    @BeforeAll
    static void fx() {
        Fx.start();
    }

    private static <T extends Node> T open(String selector) throws Exception {
        new FXFormLauncher(new TaskContext(), new ViewContext(null), CatGrHostController.class).show();
        return Fx.waitNode(selector);
    }

    private static void waitRows(JInvTable<?> t, int n) throws Exception {
        // Polls up to 5 s for exactly n rows, then asserts the count so that a timeout fails with
        // the actual size.
        for (int i = 0; i < 100 && Fx.call(() -> t.getItems().size()) != n; i++)
            Thread.sleep(50);
        assertEquals(n, Fx.call(() -> t.getItems().size()));
    }

    private static List<String> pairs(List<? extends IPcg> rows) {
        // Each pair is rendered as "category-group category name: group name", for example "1-1
        // Головной офис: …".
        return rows.stream().map(p -> p.getIOBGCAT() + "-" + p.getIOBGNUM() + " " + p.getCOBCNAME() + ": " + p.getCOBGNAME())
                .collect(Collectors.toList());
    }

    /**
     * Действие таблицы (кнопка панели или пункт меню), не дожидаясь открытого им окна
     */
    private static void action(JInvTable<?> t, String type) {
        // The action is found by the context-menu item whose userData equals type, and is fired
        // through runLater so a modal dialog it opens does not block the caller.
        Platform.runLater(() -> t.getContextMenu().getItems().stream().filter(m -> type.equals(m.getUserData())).findFirst().get().fire());
    }

    @Test
    void transactionLinks() throws Exception {
        JInvTableCatGr<PCatGrGtr> gtr = open("#tblGtr");
        JInvTable<PTrn> trn = Fx.waitNode("#tblTrn");
        // Transaction 1001 starts with exactly one link, the pair 1-1.
        waitRows(gtr, 1);
        assertEquals(List.of("1-1 Головной офис: Обязательства по расчётам с бюджетом"), Fx.call(() -> pairs(gtr.getItems())));

        // выбор не предлагает пару, уже связанную с проводкой
        action(gtr, "CREATE");
        JInvTable<?> obg = Fx.waitNode("#tblObg");
        waitRows(obg, 1);
        // The picker holds a single pair with group 2, because 1-1 is already linked to this
        // transaction.
        assertEquals(2L, Fx.call(() -> ((ru.dorrara.bicomp.pojo.PObg) obg.getItems().get(0)).getIOBGNUM()));
        Fx.fire(obg, "#btnCancel");

        // проводке 1002/1 связать пару, найденную по "1-2"
        Fx.run(() -> trn.getSelectionModel().select(1));
        // Transaction 1002 has no links until one is created below.
        waitRows(gtr, 0);
        action(gtr, "CREATE");
        TextField find = Fx.waitNode("#tfFind");
        Fx.run(() -> {
            find.setText("1-2");
            ((Button) find.getScene().lookup("#btFind")).fire();
        });
        Fx.fire(find, "#btnOK");
        waitRows(gtr, 1);
        // связь записана: перечитанная таблица показывает её с наименованиями
        Fx.run(() -> gtr.getItems().clear());
        action(gtr, "REFRESH");
        waitRows(gtr, 1);
        assertEquals(List.of("1-2 Головной офис: Обязательства по выплате заработной платы"), Fx.call(() -> pairs(gtr.getItems())));

        // правка 1-1 проводки 1001 на 2-1 не записалась (ту же пару связал другой сеанс); второе OK меняет ту же запись
        Fx.run(() -> trn.getSelectionModel().select(0));
        waitRows(gtr, 1);
        action(gtr, "UPDATE");
        TextField edit = Fx.waitNode("#tfFind");
        // A separate connection is a separate session. Its committed row 1001 → 2-1 makes the
        // form's edit of 1-1 into 2-1 collide.
        Connection other = new TaskContext().getConnection();
        other.createStatement().executeUpdate("INSERT INTO GTR VALUES (1001, 1, 2, 1)");
        other.commit();
        Fx.run(() -> {
            edit.setText("2-1");
            ((Button) edit.getScene().lookup("#btFind")).fire();
        });
        Platform.runLater(() -> ((Button) edit.getScene().lookup("#btnOK")).fire());
        // The first OK fails and shows an alert, which is answered. The other session then deletes
        // its row, so the second OK can write.
        Fx.answerAlert(ButtonType.OK);
        other.createStatement().executeUpdate("DELETE FROM GTR WHERE IGTRTRNNUM = 1001 AND IGTRCAT = 2");
        other.commit();
        Fx.fire(edit, "#btnOK");
        ResultSet rs = other.createStatement().executeQuery("SELECT LISTAGG(IGTRCAT || '-' || IGTRNUM) FROM GTR WHERE IGTRTRNNUM = 1001");
        rs.next();
        // LISTAGG returns only "2-1" for 1001, which shows the 1-1 link was changed in place and
        // not added alongside it.
        assertEquals("2-1", rs.getString(1));
        other.close();

        // F7 по группе: остаются проводки, связанные с группой 2
        action(trn, "SEARCH");
        TextField num = Fx.waitNode("#F7_IGTRNUM");
        Fx.run(() -> {
            num.setText("2");
            ((Button) ((DialogPane) num.getScene().getRoot()).lookupButton(ButtonType.OK)).fire();
        });
        // Group number 2 matches 1002 through its pair 1-2, while 1001 now links only 2-1 (group
        // 1), so one transaction remains.
        waitRows(trn, 1);
        assertEquals(1002L, Fx.call(() -> trn.getItems().get(0).getITRNNUM()));
        Fx.run(() -> trn.getScene().getWindow().hide());
    }

    @Test
    void pairList() throws Exception {
        // The FXCGListPane is part of the host form and is found by its id.
        FXCGListPane list = open("#cgList");
        TextField ed = Fx.call(() -> (TextField) list.lookup(".text-field"));
        Fx.run(() -> {
            // "1/2" is typed as category/group and committed with Enter, which adds the pair 1-2.
            ed.setText("1/2");
            ed.fireEvent(new KeyEvent(KeyEvent.KEY_PRESSED, "", "", KeyCode.ENTER, false, false, false, false));
        });
        assertEquals(List.of("1-2 Головной офис: Обязательства по выплате заработной платы"), Fx.call(() -> pairs(list.getListItem())));

        // пары, которой нет в справочнике, не добавить
        Platform.runLater(() -> {
            ed.setText("3/7");
            ed.fireEvent(new KeyEvent(KeyEvent.KEY_PRESSED, "", "", KeyCode.ENTER, false, false, false, false));
        });
        // Pair 3/7 does not exist in the reference table. The alert names the missing group and
        // category, and nothing is added.
        assertEquals("Нет группы 7 в категории 3", Fx.answerAlert(ButtonType.OK));
        assertEquals(List.of(2L), Fx.call(list::getListOBGNUM));
        Fx.run(() -> list.getScene().getWindow().hide());
    }
}
