/*
 * Tests for binding plain Java objects to form controls, using Host and Party beans as the data
 * objects. One test binds a single Party property to the PartyControl subform. The other binds a
 * List of Party to a JInvTable whose row edits go through PartyFormController. Both open the form
 * with TestFormController.open, change values through the UI, confirm with OK, and then read the
 * bean to see what was committed.
 */
package ru.dorrara.bicomp.control;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ru.dorrara.bicomp.test.Fx;
import ru.dorrara.bicomp.test.TestFormController;
import ru.dorrara.bicomp.util.JInvTableEntityHelper;
import ru.dorrara.fx.form.controls.JInvTable;
import ru.dorrara.fx.form.controls.JInvTableColumn;

class PojoControlTest {

    @BeforeAll
    static void fx() {
        Fx.start();
    }

    /**
     * The property names INN and NAME match the names the tests bind by: the node ids #INN and
     * #NAME and the column field name "NAME".
     */
    public static class Party {
        private String INN;
        private String NAME;

        public String getINN() {
            return INN;
        }

        public void setINN(String INN) {
            this.INN = INN;
        }

        public String getNAME() {
            return NAME;
        }

        public void setNAME(String NAME) {
            this.NAME = NAME;
        }
    }

    /**
     * PARTY feeds the subform test and ROWS feeds the table test; each control picks its property
     * by the name passed to init.
     */
    public static class Host {
        private Party PARTY;
        private List<Party> ROWS;

        public Party getPARTY() {
            return PARTY;
        }

        public void setPARTY(Party PARTY) {
            this.PARTY = PARTY;
        }

        public List<Party> getROWS() {
            return ROWS;
        }

        public void setROWS(List<Party> ROWS) {
            this.ROWS = ROWS;
        }
    }

    private static Party party(String inn, String name) {
        Party p = new Party();
        p.setINN(inn);
        p.setNAME(name);
        return p;
    }

    @Test
    void subFormCommitsIntoEntity() throws Exception {
        Host host = new Host();
        host.setPARTY(party("7707083893", "Банк"));
        // The subform is created on the test form's pane and bound to the host's PARTY property.
        TestFormController.open(host, f -> AbstractPojoControl.create(PartyControl.class, f.getPane()).init(f, "PARTY"));
        TextField name = Fx.waitNode("#NAME");
        assertEquals("Банк", Fx.call(name::getText));
        // The lookup by the JInvLabel selector returns the first such label in the scene, which is
        // expected to be the one for INN.
        assertEquals("ИНН", Fx.call(() -> ((Label) name.getScene().lookup("JInvLabel")).getText()));
        Fx.run(() -> name.setText("Банк на Неве"));
        Fx.fire(name, "#btnOK");
        // Only NAME was edited, so INN must come back unchanged after the commit.
        assertEquals("7707083893", host.getPARTY().getINN());
        assertEquals("Банк на Неве", host.getPARTY().getNAME());
    }

    private static void key(JInvTable<?> t, KeyCode code) {
        // The key is posted with runLater and not awaited, because Insert and Delete open a modal
        // row form; the caller then waits for that form's nodes.
        Platform.runLater(() -> t.fireEvent(new KeyEvent(KeyEvent.KEY_PRESSED, "", "", code, false, false, false, false)));
    }

    private static List<String> names(JInvTable<Party> t) throws Exception {
        return Fx.call(() -> t.getItems().stream().map(Party::getNAME).collect(Collectors.toList()));
    }

    @Test
    void tableRowsThroughForm() throws Exception {
        Host host = new Host();
        // A mutable copy is used, because List.of returns an immutable list.
        host.setROWS(new ArrayList<>(List.of(party("7707083893", "Банк"))));
        JInvTable<Party> table = new JInvTable<>();
        TestFormController.open(host, f -> {
            JInvTableColumn<Party, String> c = new JInvTableColumn<>("Наименование");
            c.setFieldName("NAME");
            table.getColumns().add(c);
            f.getPane().getChildren().add(table);
            JInvTableEntityHelper<Party> rows = new JInvTableEntityHelper<>(table, Party.class);
            rows.init(f, "ROWS");
            // Row actions open PartyFormController for the selected or new row.
            rows.createActionHelper(PartyFormController.class);
        });
        assertEquals(List.of("Банк"), names(table));

        // Insert - новая строка через форму строки
        key(table, KeyCode.INSERT);
        TextField name = Fx.waitNode("#NAME");
        Fx.run(() -> {
            ((TextField) name.getScene().lookup("#INN")).setText("7702070139");
            name.setText("Второй банк");
        });
        Fx.fire(name, "#btnOK");
        assertEquals(List.of("Банк", "Второй банк"), names(table));

        // Delete - первая строка
        Fx.run(() -> table.getSelectionModel().select(0));
        key(table, KeyCode.DELETE);
        // Delete also goes through the row form, and its OK confirms removing row 0.
        Fx.fire(Fx.waitNode("#NAME"), "#btnOK");
        assertEquals(List.of("Второй банк"), names(table));

        // The host's ROWS only match the table after the outer form's OK. At that point only the
        // second party, INN 7702070139, remains.
        Fx.fire(table, "#btnOK");
        assertEquals(List.of("7702070139"), host.getROWS().stream().map(Party::getINN).collect(Collectors.toList()));
    }
}
