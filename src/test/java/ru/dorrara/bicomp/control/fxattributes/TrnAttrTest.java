/*
 * UI tests for transaction attributes. They cover an attribute table kept under a transaction
 * table, the F7 search that filters transactions by attribute, the standalone FXAttributePane,
 * value-pattern checking in EditTrnAttrController, and AttributeDaoImpl's SQL printout. Dialogs
 * open through posted key events or actions. The test thread then waits for known node ids such as
 * #lblCVALUE and #table, picks rows in the list-of-values table and presses #btnOK or #btnCancel.
 * Each test that opens a window hides it at the end.
 */
package ru.dorrara.bicomp.control.fxattributes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Tooltip;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.stage.Window;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ru.dorrara.bicomp.control.IDetailTableController;
import ru.dorrara.bicomp.pojo.ts.PTrnAttr;
import ru.dorrara.bicomp.table.JInvTableTrnAttr;
import ru.dorrara.bicomp.table.PVTrnXAttr;
import ru.dorrara.bicomp.test.Fx;
import ru.dorrara.bicomp.test.PTrn;
import ru.dorrara.bicomp.test.TestFormController;
import ru.dorrara.dataset.SQLDataSet;
import ru.dorrara.dataset.fx.DSFXAdapter;
import ru.dorrara.fx.form.AbstractBaseController;
import ru.dorrara.fx.form.ActionFactory;
import ru.dorrara.fx.form.FXFormLauncher;
import ru.dorrara.fx.form.ViewContext;
import ru.dorrara.fx.form.controls.JInvTable;
import ru.dorrara.fx.form.controls.JInvTextField;
import ru.dorrara.fx.form.controls.JInvToolBar;
import ru.dorrara.tc.TaskContext;

class TrnAttrTest {

    @BeforeAll
    static void fx() {
        Fx.start();
    }

    /**
     * Поле диалога реквизита (столбцы таблицы реквизитов носят те же id)
     */
    private static JInvTextField field(String id) throws Exception {
        // The #lblCVALUE label only appears once the attribute dialog is open. Filtering for
        // JInvTextField skips the table columns that share the same id; get() throws if no field
        // matches.
        Node label = Fx.waitNode("#lblCVALUE");
        return Fx.call(() -> (JInvTextField) label.getScene().getRoot().lookupAll("#" + id).stream()
                .filter(n -> n instanceof JInvTextField).findFirst().get());
    }

    /**
     * Реквизит name выбран в поле наименования диалога по F9, значение value введено
     */
    private static JInvTextField fillDialog(String name, String value) throws Exception {
        JInvTextField cname = field("CNAME");
        // F9 on the name field opens the attribute list. It is posted without waiting because that
        // list is a modal window.
        Platform.runLater(() -> cname.fireEvent(new KeyEvent(KeyEvent.KEY_PRESSED, "", "", KeyCode.F9, false, false, false, false)));
        JInvTable<PTrnAttrLst> lov = Fx.waitNode("#table");
        // Waits up to 5 s for the list to load at least one attribute.
        for (int i = 0; i < 100 && Fx.call(() -> lov.getItems().size()) == 0; i++)
            Thread.sleep(50);
        // Picks the attribute by exact CNAME; get() fails the test if that name is not offered.
        Fx.run(() -> lov.getSelectionModel().select(lov.getItems().stream().filter(a -> a.getCNAME().equals(name)).findFirst().get()));
        Fx.fire(lov, "#btnOK");
        JInvTextField cvalue = field("CVALUE");
        Fx.run(() -> cvalue.setText(value));
        return cvalue;
    }

    private static List<String> rows(JInvTable<? extends IPTrnAttrView> t) throws Exception {
        // Each row is rendered as "ID_ATTR CNAME=CVALUE", for example "5 Номер договора=12345".
        return Fx.call(() -> t.getItems().stream().map(r -> r.getID_ATTR() + " " + r.getCNAME() + "=" + r.getCVALUE()).collect(Collectors.toList()));
    }

    /**
     * Форма с таблицей проводок и подчинённой ей таблицей реквизитов, как её собирает форма-хозяин
     */
    private static void openTrnForm() throws Exception {
        TestFormController.open(null, form -> {
            JInvTable<PTrn> trn = new JInvTable<>();
            trn.setId("TRN");
            JInvToolBar bar = new JInvToolBar();
            // These four actions on the shared toolbar are the ones the detail controller receives
            // for the attribute table.
            bar.setStandartActions(new ActionFactory.ActionTypeEnum[]{ActionFactory.ActionTypeEnum.CREATE,
                ActionFactory.ActionTypeEnum.VIEW, ActionFactory.ActionTypeEnum.UPDATE, ActionFactory.ActionTypeEnum.DELETE});
            JInvTableTrnAttr<PVTrnXAttr> attr = new JInvTableTrnAttr<>();
            attr.setId("ATTR");
            form.getPane().getChildren().addAll(trn, bar, attr);
            // The transactions are ordered by ITRNNUM, so selection indices map to the same
            // transactions on every run.
            SQLDataSet<PTrn> ds = form.populateDataSet(PTrn.class, null, null, "ITRNNUM", 0);
            DSFXAdapter<PTrn> master = DSFXAdapter.bind(ds, trn);
            IDetailTableController<PVTrnXAttr> c = attr.createDetailTableController(PVTrnXAttr.class);
            // The detail table follows the master adapter's current row and uses bar for its
            // actions.
            c.init(master, bar, true);
            // The filter modifier comes from the detail controller, which lets the master's F7
            // search filter by attribute. The query runs only after all wiring is done.
            master.setFilterModifier(c.createMasterFilterModifier());
            master.setEnableFilter(true);
            trn.executeQuery();
        });
    }

    private static void action(JInvTable<?> t, ActionFactory.ActionTypeEnum type) {
        // The action is taken from the table's own action list and handled with a null event. It
        // is posted without waiting because it may open a modal dialog; get() fails if the table
        // has no action of that type.
        Platform.runLater(() -> t.getActionList().stream().filter(a -> a.getActionType() == type).findFirst().get().handle(null));
    }

    @Test
    void attributeAddedToTransaction() throws Exception {
        openTrnForm();
        JInvTable<PTrn> trn = Fx.waitNode("#TRN");
        JInvTable<PVTrnXAttr> attr = Fx.waitNode("#ATTR");
        // The transaction at index 2 is expected to start with no attributes.
        Fx.run(() -> trn.getSelectionModel().select(2));
        assertEquals(List.of(), rows(attr));
        action(attr, ActionFactory.ActionTypeEnum.CREATE);
        JInvTextField cvalue = fillDialog("Номер договора", "12345");
        Fx.fire(cvalue, "#btnOK");
        // Waits up to 5 s for the new attribute row to appear after OK.
        for (int i = 0; i < 100 && rows(attr).isEmpty(); i++)
            Thread.sleep(50);
        // Choosing "Номер договора" by name stores its id, 5, together with the typed value.
        assertEquals(List.of("5 Номер договора=12345"), rows(attr));
        // прочитано из базы заново
        Fx.run(attr::executeQuery);
        assertEquals(List.of("5 Номер договора=12345"), rows(attr));
        Fx.run(() -> trn.getScene().getWindow().hide());
    }

    @Test
    void masterFilteredByAttribute() throws Exception {
        openTrnForm();
        JInvTable<PTrn> trn = Fx.waitNode("#TRN");
        action(trn, ActionFactory.ActionTypeEnum.SEARCH);
        // реквизит выбран в списке, значение - из его списка значений (F9)
        ComboBox<Object> id = Fx.waitNode("#F7_ID_ATTR");
        JInvTextField value = Fx.call(() -> (JInvTextField) id.getScene().lookup("#F7_CVALUE"));
        // The combo value is set directly to the attribute id 7 as a Long, rather than chosen
        // through the UI.
        Fx.run(() -> id.setValue(7L));
        Platform.runLater(() -> value.fireEvent(new KeyEvent(KeyEvent.KEY_PRESSED, "", "", KeyCode.F9, false, false, false, false)));
        JInvTable<Map<String, Object>> lov = Fx.waitNode("#table");
        // Waits until the value list has at least two entries; the first one is chosen.
        for (int i = 0; i < 100 && Fx.call(() -> lov.getItems().size()) < 2; i++)
            Thread.sleep(50);
        Fx.run(() -> lov.getSelectionModel().select(0));
        Fx.fire(lov, "#btnOK");
        assertEquals("Стандартное", Fx.call(value::getText));
        // The OK button belongs to the enclosing DialogPane, so the code walks up the parents from
        // the combo box to reach it.
        Fx.run(() -> {
            Node p = id;
            while (!(p instanceof DialogPane))
                p = p.getParent();
            ((Button) ((DialogPane) p).lookupButton(ButtonType.OK)).fire();
        });
        // Only transaction 1001 has attribute 7 with that value, so it is the only row left.
        assertEquals(List.of(1001L), Fx.call(() -> trn.getItems().stream().map(PTrn::getITRNNUM).collect(Collectors.toList())));
        Fx.run(() -> trn.getScene().getWindow().hide());
        // описание реквизита прочитано с блокировкой строки - сеанс формы её снимает
        Fx.call(() -> trn.getController().getTaskContext()).close();
    }

    @Test
    void paneCollectsAttributes() throws Exception {
        FXAttributePane[] pane = new FXAttributePane[1];
        TestFormController.open(null, form -> {
            // The pane is kept in a one-element array because the lambda cannot assign a local
            // variable.
            pane[0] = new FXAttributePane(null, 1L, 1003L);
            form.getPane().getChildren().add(pane[0]);
        });
        // The toolbar shows that the pane has been built; its first button opens the dialog for a
        // new attribute.
        Fx.waitNode(".tool-bar");
        Fx.run(() -> ((Button) pane[0].lookupAll(".button").iterator().next()).fire());
        // реквизит со списком значений, значение набрано
        fillDialog("Вид договора", "Продленное");
        Fx.fire(field("CVALUE"), "#btnOK");
        // Waits up to 5 s for the confirmed attribute to reach the pane's list.
        for (int i = 0; i < 100 && Fx.call(() -> pane[0].getListItem().isEmpty()); i++)
            Thread.sleep(50);
        List<PTrnAttr> tab = Fx.call(() -> pane[0].toTabTrnAttr());
        // "Вид договора" has id 7, so the collected list holds one PTrnAttr for 7 with the typed
        // value.
        assertEquals(List.of("7=Продленное"), tab.stream().map(a -> a.getID_ATTR() + "=" + a.getCVALUE()).collect(Collectors.toList()));
        // уже выбранного реквизита нет в списке для нового
        Fx.run(() -> ((Button) pane[0].lookupAll(".button").iterator().next()).fire());
        JInvTextField cname = field("CNAME");
        Platform.runLater(() -> cname.fireEvent(new KeyEvent(KeyEvent.KEY_PRESSED, "", "", KeyCode.F9, false, false, false, false)));
        JInvTable<PTrnAttrLst> lov = Fx.waitNode("#table");
        for (int i = 0; i < 100 && Fx.call(() -> lov.getItems().size()) == 0; i++)
            Thread.sleep(50);
        // Attribute 7 is already in the pane, so it must not be offered again in the list of
        // values.
        assertFalse(Fx.call(() -> lov.getItems().stream().anyMatch(a -> a.getID_ATTR() == 7L)));
        Fx.fire(lov, "#btnCancel");
        // Cancels the list first and then the dialog, leaving the pane unchanged.
        Fx.fire(cname, "#btnCancel");
        Fx.run(() -> pane[0].getScene().getWindow().hide());
    }

    @Test
    void wrongValueRefused() throws Exception {
        // An in-memory row for transaction 1002 with attribute 5, opened in VM_EDIT mode; no
        // database row is read for it.
        PVTrnXAttr row = new PVTrnXAttr();
        row.setINUM(1002L);
        row.setIANUM(1L);
        row.setID_ATTR(5L);
        row.setCNAME("Номер договора");
        row.setCVALUE("777");
        TaskContext tc = new TaskContext();
        Fx.run(() -> new FXFormLauncher(tc, new ViewContext(null), EditTrnAttrController.class)
                .dialogMode(AbstractBaseController.FormModeEnum.VM_EDIT).dataObject(row).modal(true).show());
        JInvTextField cvalue = field("CVALUE");
        // "12a" contains a letter, so it cannot match the attribute's pattern of 1 to 10 digits.
        Fx.run(() -> cvalue.setText("12a"));
        Fx.fire(cvalue, "#btnOK");
        // The refusal is shown as a tooltip window. The first Tooltip currently showing is taken,
        // or null if there is none, so the assertion then fails with null.
        String error = Fx.call(() -> Window.getWindows().stream().filter(w -> w instanceof Tooltip && w.isShowing())
                .map(w -> ((Tooltip) w).getText()).findFirst().orElse(null));
        assertEquals("Значение реквизита \"Номер договора\" не соответствует шаблону ^\\d{1,10}$", error);
        Fx.fire(cvalue, "#btnCancel");
        // This test opened its own TaskContext and closes it after cancelling the dialog.
        tc.close();
    }

    @Test
    void printsExplainPlanSql() {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // The output stream is swapped so that main's printout can be inspected. The finally block
        // restores System.out even if main throws.
        System.setOut(new PrintStream(buf, true));
        try {
            AttributeDaoImpl.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        // комментарий после запроса убран, запрос обёрнут так, что строк не даёт
        assertTrue(buf.toString().contains("=>SELECT * FROM (select 'Стандартное' FROM dual\nunion all\nselect 'Продленное' FROM dual) WHERE 1 = 0"));
    }
}
