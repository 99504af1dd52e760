/*
 * Tests three form helpers against a running JavaFX toolkit and the test application. The calendar
 * test opens a test form, adds a calendar with the closed-day decorator and sets the window title
 * in the form's init, then reads the results on the FX thread. The combo test renders one list
 * cell through a map converter. The tree test builds a start-tree branch, then deletes a user role
 * inside a transaction that is always rolled back.
 */
package ru.dorrara.bicomp.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.sql.Connection;
import java.sql.Statement;
import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javafx.collections.FXCollections;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.stage.Stage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ru.dorrara.bicomp.oradev.dba.PDbaAuditTrailMain;
import ru.dorrara.bicomp.oradev.profiler.PPlsqlProfilerRunMain;
import ru.dorrara.bicomp.stringconverter.MapStringConverter;
import ru.dorrara.bicomp.test.Fx;
import ru.dorrara.bicomp.test.TestFormController;
import ru.dorrara.fx.app.AlertException;
import ru.dorrara.fx.app.BaseApp;
import ru.dorrara.fx.form.controls.JInvCalendar;

class FormHelpersTest {

    /**
     * Runs once before any test of the class, so the Fx helpers used below are ready.
     */
    @BeforeAll
    static void fx() {
        Fx.start();
    }

    @Test
    void closedDayHighlightAndWindowTitleFromServer() throws Exception {
        JInvCalendar cal = new JInvCalendar();
        // The future passes the form from its init callback to the test thread.
        CompletableFuture<TestFormController> form = new CompletableFuture<>();
        TestFormController.open(null, f -> {
            f.getPane().getChildren().add(cal);
            HighlightCloseDayDecorator.create(cal);
            RootWindowUtil.setTitle(f, "Документы");
            form.complete(f);
        });
        // The 20-second timeout fails the test instead of hanging if the form never reaches init.
        form.get(20, TimeUnit.SECONDS);
        // закрыт по 16.12.2026, операционный день - 17.12.2026
        assertEquals(List.of("date-closed"), highlight(cal, LocalDate.of(2026, 12, 16)));
        assertEquals(List.of("date-after_current"), highlight(cal, LocalDate.of(2026, 12, 18)));
        assertEquals(List.of(), highlight(cal, LocalDate.of(2026, 12, 17)));
        // The window is read on the FX thread, and the cast assumes the form is shown in a Stage.
        Stage stage = (Stage) Fx.call(() -> cal.getScene().getWindow());
        assertEquals("Документы [" + TestFormController.class.getName() + "] XXI@bank", Fx.call(stage::getTitle));
        // Hiding the stage closes the form so it does not stay open for later tests.
        Fx.run(stage::hide);
    }

    private static List<String> highlight(JInvCalendar cal, LocalDate d) throws Exception {
        return Fx.call(() -> {
            cal.setValue(d);
            // Only the highlight classes are kept, so the calendar's other style classes do not
            // affect the comparison; an empty list means no highlight.
            return cal.getStyleClass().stream().filter(c -> c.matches("date-(closed|after_current|before_current)")).collect(Collectors.toList());
        });
    }

    @Test
    void comboListCellShowsConverterText() throws Exception {
        Map<Long, String> m = new LinkedHashMap<>();
        m.put(1L, "Головной офис");
        ListCell<Long> cell = Fx.call(() -> {
            ListView<Long> lv = new ListView<>(FXCollections.observableArrayList(1L));
            ListCell<Long> c = JInvComboBoxUtil.createTooltipCellFactory(new MapStringConverter<>(m)).call(lv);
            // The cell takes item 1L from the list, so both its text and its tooltip come from the
            // converter's mapping.
            c.updateListView(lv);
            c.updateIndex(0);
            return c;
        });
        assertEquals(List.of("Головной офис", "Головной офис"), List.of(cell.getText(), cell.getTooltip().getText()));
    }

    @Test
    void startTreeNeedsRoleOdbTest() throws Exception {
        assertEquals(List.of("DBA_AUDIT_TRAIL", "PL/SQL профили"), BaseAppUtil.createTreeBranch("Oracle",
                PPlsqlProfilerRunMain.class, PDbaAuditTrailMain.class).getChildren().stream().map(i -> i.getValue().getKey()).collect(Collectors.toList()));
        Connection cn = BaseApp.APP().getCommonTaskContext().getConnection();
        try (Statement st = cn.createStatement()) {
            // Removing the role makes the next build fail with an AlertException naming the user
            // and the role.
            st.executeUpdate("DELETE FROM USER_ROLE WHERE CUSRLOGNAME = 'XXI' AND ROLE = 'ODB_TEST'");
            assertEquals("Пользователю XXI не предоставлена роль ODB_TEST",
                    assertThrows(AlertException.class, () -> BaseAppUtil.createTreeBranch("Oracle", PPlsqlProfilerRunMain.class)).getMessage());
        } finally {
            // The rollback in finally undoes the uncommitted deletion even when an assertion
            // fails.
            cn.rollback();
        }
    }
}
