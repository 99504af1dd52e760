/*
 * Drives list-of-values dialogs end to end on the JavaFX thread. Each window test opens a LOV
 * through open, which turns the OK or cancel flag given to the callback into a future. The test
 * then finds the dialog's nodes with Fx.waitNode, types into or selects from them, and presses
 * #btnOK or #btnCancel. It finishes by checking the future and getValue. Fx.start in the
 * @BeforeAll hook must run first so the platform exists; the entity test needs no window and calls
 * checkValue directly.
 */
package ru.dorrara.bicomp.lov;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javafx.scene.control.TextField;
import javafx.util.StringConverter;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ru.dorrara.bicomp.lov.ok_sm.POkSm;
import ru.dorrara.bicomp.test.Fx;
import ru.dorrara.fx.form.ViewContext;
import ru.dorrara.fx.form.controls.JInvListView;
import ru.dorrara.fx.form.controls.JInvTable;
import ru.dorrara.fx.form.lov.ILov;
import ru.dorrara.tc.TaskContext;

class LovTest {

    @BeforeAll
    static void fx() {
        Fx.start();
    }

    private static <T> CompletableFuture<Boolean> open(ILov<T> lov, String filter) {
        CompletableFuture<Boolean> result = new CompletableFuture<>();
        // showChoiceList is called off the test thread so the test thread stays free to find and
        // press the dialog's controls; the future ends up true on OK and false on cancel.
        new Thread(() -> lov.showChoiceList(new ViewContext(null), filter, (ok, l) -> result.complete(ok))).start();
        return result;
    }

    @Test
    void countryCodes() throws Exception {
        POkSmLov lov = new POkSmLov.Alfa2();
        lov.setTaskContext(new TaskContext());
        CompletableFuture<Boolean> r = open(lov, "ru");
        JInvTable<POkSm> t = Fx.waitNode("#OK_SM");
        // столбец значения - первый, начальный текст поиска - переданный
        assertEquals("CALFA_2", Fx.call(() -> ((ru.dorrara.fx.form.controls.JInvTableColumn<?, ?>) t.getColumns().get(0)).getFieldName()));
        // The lower-case filter "ru" leaves exactly one row, whose code is "RU", and OK then makes
        // that code the LOV value.
        assertEquals(List.of("RU"), Fx.call(() -> t.getItems().stream().map(POkSm::getCALFA_2).collect(Collectors.toList())));
        Fx.fire(t, "#btnOK");
        assertTrue(r.get(20, TimeUnit.SECONDS));
        assertEquals("RU", lov.getValue());

        // страны для клиентов - без Антарктиды, для банков - и без Ватикана
        for (POkSmLov kind : List.of(new POkSmLov.Cus(), new POkSmLov.Bnk())) {
            r = open(kind, null);
            JInvTable<POkSm> k = Fx.waitNode("#OK_SM");
            int n = Fx.call(() -> k.getItems().size());
            // Each kind opens with no filter text: the customer list holds 5 rows and the bank
            // list 4, and cancel completes the future with false.
            assertEquals(kind instanceof POkSmLov.Cus ? 5 : 4, n);
            Fx.fire(k, "#btnCancel");
            assertFalse(r.get(20, TimeUnit.SECONDS));
        }
    }

    @Test
    void simpleListOtherLayout() throws Exception {
        SimpleListLov<String> lov = new SimpleListLov<>(List.of("Alpha", "Beta", "Gamma", "Банк"));
        lov.setConverter(new StringConverter<String>() {
            @Override
            public String toString(String s) {
                return s;
            }

            @Override
            public String fromString(String s) {
                return s;
            }
        });
        CompletableFuture<Boolean> r = open(lov, null);
        JInvListView<Object> list = Fx.waitNode("#listView");
        TextField filter = Fx.waitNode("#filter");
        // "пф" набрано в русской раскладке на клавишах "ga"
        Fx.run(() -> filter.setText("пф"));
        assertEquals(List.of("Gamma"), Fx.call(() -> List.copyOf(list.getItems())));
        // "Ифт" - "Бан" в латинской раскладке
        Fx.run(() -> filter.setText(",fy"));
        assertEquals(List.of("Банк"), Fx.call(() -> List.copyOf(list.getItems())));
        // Pressing OK with no item selected keeps the dialog open: the filtered list is still
        // readable afterwards with the same single item. Only after that item is selected does the
        // second OK complete the future with true.
        Fx.fire(list, "#btnOK");
        assertEquals(List.of("Банк"), Fx.call(() -> List.copyOf(list.getItems())));
        Fx.run(() -> list.getSelectionModel().select(0));
        Fx.fire(list, "#btnOK");
        assertTrue(r.get(20, TimeUnit.SECONDS));
        assertEquals("Банк", lov.getValue());
    }

    @Test
    void entityLovChecksValue() {
        // значение LOV по сущности принимается, если в базе есть запись с ним
        PSopTopLov sop = new PSopTopLov();
        sop.setTaskContext(new TaskContext());
        // A successful checkValue also stores the checked key as the value, so getValue returns 2
        // afterwards; a key with no record is rejected.
        assertTrue(sop.checkValue(2L));
        assertEquals(2L, sop.getValue());
        assertFalse(sop.checkValue(99L));
    }
}
