/*
 * Exercises the database tool windows and the form and report launchers against a TaskContext
 * connection. Window tests open a view, wait for its JInvTable with Fx.waitNode and poll row
 * counts with waitRows. They act through the table's context menu items, found by their userData
 * "DELETE" or "SEARCH", then check the table and, through count, the database. Windows are hidden
 * at the end of a test because Fx.waitNode searches every showing window and would otherwise find
 * old nodes. The launcher test reads the log file named by the STUB_PROGRAM_LOG environment
 * variable, and the lock test watches SessionLockChecker's state while its own connection opens a
 * transaction.
 */
package ru.dorrara.bicomp.oradev;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.scene.control.TextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ru.dorrara.bicomp.action.ActionShowLockers;
import ru.dorrara.bicomp.fxreport.OracleReport;
import ru.dorrara.bicomp.oradev.dba.PDbaAuditTrail;
import ru.dorrara.bicomp.oradev.dba.PDbaAuditTrailMain;
import ru.dorrara.bicomp.oradev.lock.CheckStateEnum;
import ru.dorrara.bicomp.oradev.lock.SessionLockChecker;
import ru.dorrara.bicomp.oradev.oper_ul.PLockers;
import ru.dorrara.bicomp.oradev.oper_ul.PShowLockersResult;
import ru.dorrara.bicomp.oradev.profiler.PPlsqlProfilerData;
import ru.dorrara.bicomp.oradev.profiler.PPlsqlProfilerDataMain;
import ru.dorrara.bicomp.oradev.profiler.PPlsqlProfilerRun;
import ru.dorrara.bicomp.oradev.profiler.PPlsqlProfilerRunMain;
import ru.dorrara.bicomp.test.Fx;
import ru.dorrara.bicomp.util.ParamMap;
import ru.dorrara.fx.form.ViewContext;
import ru.dorrara.fx.form.controls.JInvTable;
import ru.dorrara.tc.TaskContext;

class OracleToolsTest {

    @BeforeAll
    static void fx() {
        Fx.start();
    }

    /**
     * Polls up to 100 times, 50 ms apart (about 5 s), for exactly n rows so rows filled in later
     * are waited for; the final assertEquals reports the real count if n never arrives.
     */
    private static void waitRows(JInvTable<?> t, int n) throws Exception {
        for (int i = 0; i < 100 && Fx.call(() -> t.getItems().size()) != n; i++)
            Thread.sleep(50);
        assertEquals(n, Fx.call(() -> t.getItems().size()));
    }

    private static int count(TaskContext tc, String sql) throws Exception {
        // Reads column 1 of the first row only, so the query must return at least one row, as a
        // plain COUNT(*) does.
        try (Statement st = tc.getConnection().createStatement(); ResultSet rs = st.executeQuery(sql)) {
            rs.next();
            return rs.getInt(1);
        }
    }

    @Test
    void lockersAndKill() throws Exception {
        TaskContext tc = new TaskContext();
        CompletableFuture<PShowLockersResult> result = new CompletableFuture<>();
        // The constructor's callback sets the lock handle on the parameters, and the post callback
        // hands the action's result to the future. handle runs on its own thread so the test
        // thread can drive the window.
        ActionShowLockers act = new ActionShowLockers(p -> p.setLockHandle("1073741985107374198569"));
        act.setActionContext(new ViewContext(null), tc);
        act.setActionPostCallback(result::complete);
        new Thread(act::handle).start();
        JInvTable<PLockers> t = Fx.waitNode("#GVLOCKLGVSESSIONS");
        waitRows(t, 2);
        // дольше всех держит PETROV (1 01:01:01), затем IVANOV (00:01:15)
        assertEquals("PETROV", Fx.call(() -> t.getItems().get(0).getUSERNAME()));
        Fx.run(() -> t.getSelectionModel().select(1));
        // The DELETE item is fired through Platform.runLater rather than Fx.run, so the test
        // thread does not wait on the handler and can answer its confirmation with Fx.answerAlert.
        // The confirmation text must name the selected session's user.
        Platform.runLater(() -> t.getContextMenu().getItems().stream().filter(m -> "DELETE".equals(m.getUserData())).findFirst().get().fire());
        assertTrue(Fx.answerAlert(ButtonType.YES).contains("IVANOV"));
        waitRows(t, 1);
        // After the kill the table drops to 1 row and no session with SID 123 is left in
        // GV$SESSION.
        assertEquals(0, count(tc, "SELECT COUNT(*) FROM GV$SESSION WHERE SID = 123"));
        Fx.fire(t, "#btnOK");
        // OK ends the action, and the result's locker list holds only the session that was not
        // killed.
        assertEquals(List.of("PETROV"), result.get(20, TimeUnit.SECONDS).getLockers().stream().map(PLockers::getUSERNAME).collect(Collectors.toList()));
    }

    private static void filter(JInvTable<?> t, String field, String value) throws Exception {
        // Opens the search dialog from the context menu without waiting on it, then waits for the
        // given field. It sets the value and presses the dialog's OK in a single FX call, so the
        // field's scene root must be the DialogPane.
        Platform.runLater(() -> t.getContextMenu().getItems().stream().filter(m -> "SEARCH".equals(m.getUserData())).findFirst().get().fire());
        TextField f = Fx.waitNode(field);
        Fx.run(() -> {
            f.setText(value);
            ((Button) ((DialogPane) f.getScene().getRoot()).lookupButton(ButtonType.OK)).fire();
        });
    }

    @Test
    void auditTrailNewestFirstWithFilter() throws Exception {
        Fx.run(() -> PDbaAuditTrailMain.showViewDbaAuditTrail(new ViewContext(null), null, Map.of()));
        JInvTable<PDbaAuditTrail> t = Fx.waitNode("#DBA_AUDIT_TRAIL");
        Fx.run(t::executeQuery);
        waitRows(t, 4);
        // Row 0 is the newest audit record, whose action is LOGON.
        assertEquals("LOGON", Fx.call(() -> t.getItems().get(0).getACTION_NAME()));
        // фильтр F7 по пользователю
        filter(t, "#F7_USERNAME", "ivanov");
        // A lower-case user name still matches 2 rows, listed newest first as LOGON then INSERT.
        waitRows(t, 2);
        assertEquals(List.of("LOGON", "INSERT"), Fx.call(() -> t.getItems().stream().map(PDbaAuditTrail::getACTION_NAME).collect(Collectors.toList())));
        // значение, которого столбец не принимает: сообщение, список прежний
        filter(t, "#F7_SESSIONID", "abc");
        // "abc" is not a valid session id, so an alert with an OK button appears and the table
        // keeps its 2 rows.
        assertNotNull(Fx.answerAlert(ButtonType.OK));
        waitRows(t, 2);
        // Hides the window so later Fx.waitNode lookups cannot find this table.
        Fx.run(() -> t.getScene().getWindow().hide());
    }

    @Test
    void profilerRunsAndData() throws Exception {
        TaskContext tc = new TaskContext();
        // The ParamMap limits the data view to run 645, which every row then carries as RUNID.
        Fx.run(() -> PPlsqlProfilerDataMain.showViewPlsqlProfilerData(new ViewContext(null), tc, new ParamMap("RUN_NUMBER", "645")));
        JInvTable<PPlsqlProfilerData> data = Fx.waitNode("#PLSQL_PROFILER_DATA");
        waitRows(data, 3);
        // самые долгие строки первыми, с исходным текстом; строка без времени не показывается
        assertEquals("  SELECT dcurrent INTO v_date FROM oper_day;", Fx.call(() -> data.getItems().get(0).getLINE_TEXT()));
        assertEquals(645L, Fx.call(() -> data.getItems().get(0).getRUNID()));
        // Rows are ordered by TOTAL_TIME descending: 1,500,000,000, then 400,000,000, then
        // 100,000,000.
        assertEquals(List.of(1500000000L, 400000000L, 100000000L),
                Fx.call(() -> data.getItems().stream().map(PPlsqlProfilerData::getTOTAL_TIME).collect(Collectors.toList())));
        Fx.run(() -> data.getScene().getWindow().hide());

        Fx.run(() -> PPlsqlProfilerRunMain.showViewPlsqlProfilerRuns(new ViewContext(null), tc, Map.of()));
        JInvTable<PPlsqlProfilerRun> runs = Fx.waitNode("#PLSQL_PROFILER_RUNS");
        waitRows(runs, 2);
        // The runs list puts run 645 first, so the row selected at index 1 is the older run, whose
        // data is checked under RUNID 644 after the delete.
        assertEquals(645L, Fx.call(() -> runs.getItems().get(0).getRUNID()));
        Fx.run(() -> runs.getSelectionModel().select(1));
        Fx.run(() -> runs.getContextMenu().getItems().stream().filter(m -> "DELETE".equals(m.getUserData())).findFirst().get().fire());
        // The delete asks for confirmation in a window holding #RUNID, and its OK carries the
        // deletion out.
        javafx.scene.Node runId = Fx.waitNode("#RUNID");
        Fx.fire(runId, "#btnOK");
        waitRows(runs, 1);
        // Deleting a run also removes its PLSQL_PROFILER_DATA rows.
        assertEquals(0, count(tc, "SELECT COUNT(*) FROM PLSQL_PROFILER_DATA WHERE RUNID = 644"));
        Fx.run(() -> runs.getScene().getWindow().hide());
    }

    @Test
    void formsAndReportsCommandFiles() throws Exception {
        Path log = Path.of(System.getenv("STUB_PROGRAM_LOG"));
        // Deleting the log first means only lines written during this test are checked.
        Files.deleteIfExists(log);
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("Stage", "C");
        p.put("Title", "Формса, \"Привет\"");
        // A LinkedHashMap keeps the parameters in insertion order, and Title holds a comma and
        // double quotes to test quoting.
        OracleForm.RunProduct(new TaskContext(), "int_r_i", p);
        // p_trnnum is passed as a Long and BATCH as the string "YES"; the next call passes BATCH
        // as OracleReport.BatchEnum.YES instead.
        OracleReport.RunProduct(new TaskContext(), "pdoc", Map.of("p_trnnum", 400895312L, "BATCH", "YES"));
        OracleReport.RunProduct(new TaskContext(), "pdoc", Map.of("BATCH", OracleReport.BatchEnum.YES));
        // Polls up to 50 times, 100 ms apart, until a REPORT= line appears, since report output
        // may reach the log after RunProduct returns.
        for (int i = 0; i < 50 && !Files.readString(log, StandardCharsets.UTF_8).contains("REPORT="); i++)
            Thread.sleep(100);
        String s = Files.readString(log, StandardCharsets.UTF_8);
        // Each value is written on its own line as NAME="value"; a value that itself holds double
        // quotes, like Title, is written in single quotes instead.
        assertTrue(s.contains("USERID=\"XXI/xxi@bank\"\nMODULE=\"int_r_i\"\n"), s);
        assertTrue(s.contains("Title='Формса, \"Привет\"'\n"), s);
        assertTrue(s.contains("Stage=\"C\"\n"), s);
        // Report lines add PARAMFORM="NO" right after REPORT, and the Long p_trnnum is written in
        // plain decimal.
        assertTrue(s.contains("REPORT=\"pdoc\"\nPARAMFORM=\"NO\"\n"), s);
        assertTrue(s.contains("p_trnnum=\"400895312\"\n"), s);
    }

    @Test
    void lockCheckerState() throws Exception {
        TaskContext tc = new TaskContext();
        SessionLockChecker checker = new SessionLockChecker(tc);
        CompletableFuture<Void> transaction = new CompletableFuture<>();
        // The listener completes the future on the first TRANSACTION state, so the wait below does
        // not depend on polling timing.
        checker.checkStateProperty().addListener((o, ov, nv) -> {
            if (nv == CheckStateEnum.TRANSACTION)
                transaction.complete(null);
        });
        checker.play();
        // Polls up to 5 s for NONE, meaning no open transaction, before the update starts one.
        for (int i = 0; i < 50 && checker.checkStateProperty().get() != CheckStateEnum.NONE; i++)
            Thread.sleep(100);
        assertEquals(CheckStateEnum.NONE, checker.checkStateProperty().get());
        try (Statement st = tc.getConnection().createStatement()) {
            // Setting a column to itself changes no data but opens a transaction on the watched
            // connection, which the checker must report within 15 s.
            st.executeUpdate("UPDATE OBC SET COBCOWNER = COBCOWNER WHERE IOBCNUM = 1");
        }
        transaction.get(15, TimeUnit.SECONDS);
        // The checker is stopped before the rollback ends the open transaction.
        checker.stop();
        tc.getConnection().rollback();
    }
}
