/*
 * Opens the user list twice on one PUsrLov and checks a choice and then a cancel against the same
 * object. The first pass narrows the #USR table through #LOV_SEARCH_TEXT, checks the detail field
 * for the one remaining row and confirms with OK. The second pass selects a row and cancels.
 * Because both passes share lov, the value expected after cancel is the one set by the first pass.
 */
package ru.dorrara.bicomp.lov;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.scene.control.TextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ru.dorrara.bicomp.lov.usr.PUsr;
import ru.dorrara.bicomp.test.Fx;
import ru.dorrara.fx.form.ViewContext;
import ru.dorrara.fx.form.controls.JInvTable;
import ru.dorrara.tc.TaskContext;

class PUsrLovTest {

    @BeforeAll
    static void fx() {
        Fx.start();
    }

    /**
     * Открыть список пользователей, как его открывает PUsrMain; итог - (выбрано ли значение)
     */
    private static CompletableFuture<Boolean> open(PUsrLov lov) {
        CompletableFuture<Boolean> result = new CompletableFuture<>();
        // Runs off the test thread so the test can work the window; the future holds the flag
        // passed to the callback.
        new Thread(() -> lov.showChoiceList(new ViewContext(null), null, (ok, l) -> result.complete(ok))).start();
        return result;
    }

    @Test
    void chooseUser() throws Exception {
        PUsrLov lov = new PUsrLov();
        lov.setTaskContext(new TaskContext());

        CompletableFuture<Boolean> r = open(lov);
        JInvTable<PUsr> usr = Fx.waitNode("#USR");
        assertEquals(4, Fx.call(() -> usr.getItems().size()));
        // поиск без учёта регистра по всем столбцам
        TextField search = Fx.waitNode("#LOV_SEARCH_TEXT");
        Fx.run(() -> search.setText("пётр"));
        assertEquals(1, Fx.call(() -> usr.getItems().size()));
        // The #CUSRPOSITION field is looked up in the table's scene and shows the single row left
        // after filtering, so it follows the table's current row.
        assertEquals("Ведущий специалист отдела расчётов с клиентами", Fx.call(() -> ((TextField) usr.getScene().lookup("#CUSRPOSITION")).getText()));
        Fx.fire(usr, "#btnOK");
        assertTrue(r.get(20, TimeUnit.SECONDS));
        assertEquals("PETROV", lov.getValue());

        // отмена оставляет прежнее значение
        r = open(lov);
        JInvTable<PUsr> usr2 = Fx.waitNode("#USR");
        // A row is selected before cancel, so an unchanged value shows that cancel ignores the
        // selection.
        Fx.run(() -> usr2.getSelectionModel().select(0));
        Fx.fire(usr2, "#btnCancel");
        assertFalse(r.get(20, TimeUnit.SECONDS));
        assertEquals("PETROV", lov.getValue());
    }
}
