/*
 * Opens one HostController form for the whole class and checks its preset columns and field. The
 * @BeforeAll hook starts JavaFX, shows the form non-modally and waits for the table to get rows.
 * The static table is then shared by all tests. cell finds the rendered cell of row 0 in a column
 * and reads its text and tooltip, and tooltip shows a tooltip before reading its text.
 */
package ru.dorrara.bicomp.tablecolumn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Control;
import javafx.scene.control.TableColumn;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.HBox;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ru.dorrara.bicomp.control.JInvTextFieldBiComp;
import ru.dorrara.bicomp.test.Fx;
import ru.dorrara.fx.form.FXFormLauncher;
import ru.dorrara.fx.form.ViewContext;
import ru.dorrara.fx.form.controls.JInvTable;
import ru.dorrara.fx.form.controls.renderer.JInvTableCell;
import ru.dorrara.tc.TaskContext;

class PresetControlsTest {

    private static JInvTable<PAcc> table;

    @BeforeAll
    static void open() throws Exception {
        Fx.start();
        new FXFormLauncher(new TaskContext(), new ViewContext(null), HostController.class).modal(false).show();
        table = Fx.waitNode("#hostAccounts");
        // Polls up to 100 times, 50 ms apart, until the first rows arrive, because the tests read
        // row 0.
        for (int i = 0; i < 100 && Fx.call(() -> table.getItems().size()) == 0; i++)
            Thread.sleep(50);
    }

    /**
     * Текст ячейки первой строки столбца и текст её подсказки (как при наведении мыши)
     */
    private static String[] cell(int column) throws Exception {
        return Fx.call(() -> {
            TableColumn<?, ?> c = table.getColumns().get(column);
            // lookupAll finds only rendered cells, so the form must be showing; the filter keeps
            // the cell of this column at index 0.
            JInvTableCell<?, ?> cell = (JInvTableCell<?, ?>) table.lookupAll(".table-cell").stream()
                    .filter(n -> n instanceof JInvTableCell && ((JInvTableCell<?, ?>) n).getTableColumn() == c && ((JInvTableCell<?, ?>) n).getIndex() == 0)
                    .findFirst().get();
            return new String[]{cell.getText(), tooltip(cell)};
        });
    }

    private static String tooltip(Control c) {
        Tooltip t = c.getTooltip();
        // The text is read while the tooltip is showing, as it would be on hover.
        t.show(c.getScene().getWindow());
        String s = t.getText();
        t.hide();
        return s;
    }

    @Test
    void columnsShowCodeNames() throws Exception {
        // счёт по маске, подсказка - наименование счёта в его валюте и отделении
        assertEquals("40702 810 4 0000 0001234", cell(0)[0]);
        assertEquals("ООО \"Ромашка\"", cell(0)[1]);
        // отделение 001 показано номером филиала, подсказка - наименование отделения
        assertEquals("1", cell(1)[0]);
        assertEquals("Головной офис", cell(1)[1]);
    }

    @Test
    void bicFieldKeepsItsTooltip() throws Exception {
        JInvTextFieldBiComp bic = Fx.waitNode("#hostBic");
        // Holding the Tooltip object from before the first show lets assertSame check that showing
        // it does not replace it.
        Tooltip t = Fx.call(bic::getTooltip);
        // первый показ выбирает конвертер поля; подсказка остаётся той же и при следующем показе
        assertEquals("ПАО СБЕРБАНК", Fx.call(() -> tooltip(bic)));
        assertSame(t, Fx.call(bic::getTooltip));
        assertEquals("ПАО СБЕРБАНК", Fx.call(() -> tooltip(bic)));
    }

    @Test
    void accountSortButtons() throws Exception {
        // The first column's header graphic is an HBox whose buttons re-sort the table.
        List<Node> buttons = Fx.call(() -> ((HBox) table.getColumns().get(0).getGraphic()).getChildren());
        // "по хвосту" - по последним 5 цифрам счёта, "без ключа" - по счёту без 9-й цифры
        Fx.run(() -> ((Button) buttons.get(1)).fire());
        // By tail, 40817810000000000002 ends in 00002, which is below 01234 of
        // 40702810400000001234, so it comes first.
        assertEquals("40817810000000000002", Fx.call(() -> table.getItems().get(0).getCACCACC()));
        Fx.run(() -> ((Button) buttons.get(0)).fire());
        // Without the 9th digit, 4070281000000001234 sorts before 4081781000000000002; this also
        // puts back the row 0 that columnsShowCodeNames expects.
        assertEquals("40702810400000001234", Fx.call(() -> table.getItems().get(0).getCACCACC()));
    }
}
