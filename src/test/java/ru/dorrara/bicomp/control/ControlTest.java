/*
 * Integration tests for three form controls, each run against a live database session and a
 * running JavaFX toolkit. The first streams a DOC_FILE blob to a file through the task window and
 * checks the bytes. The second reports server-side long-operation progress from a background task,
 * then interrupts it. The third checks that a BOM panel follows the current row of a host list.
 * Test threads only poll, fire buttons and read nodes through the Fx helpers; any window the test
 * opens is closed again at its end.
 */
package ru.dorrara.bicomp.control;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.sql.Blob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.concurrent.Task;
import javafx.scene.control.ButtonType;
import javafx.scene.control.TextField;
import javafx.scene.control.TitledPane;
import javafx.scene.text.Text;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ru.dorrara.bicomp.control.fxtask.BlobToFileTask;
import ru.dorrara.bicomp.control.fxtask.ViewLongOpsController;
import ru.dorrara.bicomp.control.fxtask.ViewTaskController;
import ru.dorrara.bicomp.test.Fx;
import ru.dorrara.bicomp.test.TestFormController;
import ru.dorrara.dataset.IDataSet.InsertRowModeEnum;
import ru.dorrara.fx.form.AbstractBaseController.FormReturnEnum;
import ru.dorrara.fx.form.FXFormLauncher;
import ru.dorrara.fx.form.ViewContext;
import ru.dorrara.fx.form.controls.Controls;
import ru.dorrara.tc.TaskContext;

class ControlTest {

    @BeforeAll
    static void fx() {
        // Runs once for the class, because every test below opens windows and looks up nodes
        // through Fx.
        Fx.start();
    }

    @Test
    void blobToFileInTaskWindow(@TempDir File dir) throws Exception {
        TaskContext tc = new TaskContext();
        Blob blob;
        // The blob is read before the form starts. It serves twice: as the task's input, and later
        // as the expected content of the written file.
        try (Statement st = tc.getConnection().createStatement(); ResultSet rs = st.executeQuery("SELECT BDATA FROM DOC_FILE WHERE ID = 1")) {
            rs.next();
            blob = rs.getBlob(1);
        }
        File file = new File(dir, "scan.bin");
        // The form is started on a thread of its own. The test thread goes straight on to wait for
        // the result alert that showViewTaskResult brings up when the window closes.
        new Thread(() -> new FXFormLauncher(tc, new ViewContext(null), ViewTaskController.class)
                .dataObject(new BlobToFileTask(blob, file)).closeCallback(BlobToFileTask::showViewTaskResult).doModal()).start();
        // The expected message holds the absolute path of the target file and a size of 102400
        // bytes, so row ID 1 must hold a blob of exactly that length.
        assertEquals("Записан файл " + file.getAbsolutePath() + ", 102400 байт", Fx.answerAlert(ButtonType.OK));
        // The cast to int limits the comparison to blobs under 2 GiB; the whole blob is compared
        // byte for byte with the file.
        assertArrayEquals(blob.getBytes(1, (int) blob.length()), Files.readAllBytes(file.toPath()));
    }

    @Test
    void longOpsProgressAndInterrupt() throws Exception {
        CompletableFuture<TestFormController> parent = new CompletableFuture<>();
        TestFormController.open(null, parent::complete);
        // The long operation runs in the parent form's own session, so its progress is reported
        // under the same connection the ViewLongOpsController form is bound to.
        TaskContext tc = parent.get(20, TimeUnit.SECONDS).getTaskContext();
        // длительная операция сеанса формы отмечает свой ход на сервере
        Task<Void> task = new Task<>() {
            @Override
            protected Void call() throws Exception {
                // 600 steps at 50 ms each take about 30 seconds, which is long enough for the
                // interrupt below to reach the task while it is still running.
                for (long i = 1; i <= 600; i++) {
                    // A new statement is prepared and closed on each step. It passes the operation
                    // name, the target description, the step number and the total of 600.
                    try (PreparedStatement ps = tc.getConnection().prepareStatement("CALL DBMS_APPLICATION_INFO.Set_Session_LongOps (?, ?, ?, ?)")) {
                        ps.setString(1, "Закрытие дня");
                        ps.setString(2, "Пачка 15");
                        ps.setLong(3, i);
                        ps.setLong(4, 600);
                        ps.execute();
                    }
                    Thread.sleep(50);
                }
                return null;
            }
        };
        CompletableFuture<FormReturnEnum> ret = new CompletableFuture<>();
        // The callback turns the form's return value into the ret future, which the test thread
        // later reads with a timeout.
        Fx.run(() -> new FXFormLauncher(parent.join(), ViewLongOpsController.class).dataObject(task)
                .callback((r, c) -> ret.complete(r)).modal(true).show());
        Text farTotal = Fx.waitNode("#FAR_TOTAL");
        // Polls for at most 100 × 50 ms = 5 s until the progress text ends in "/600". The loop
        // fails nothing itself; the assertions that follow fail if progress never arrived.
        for (int i = 0; i < 100 && !Fx.call(farTotal::getText).endsWith("/600"); i++)
            Thread.sleep(50);
        // The TitledPane #TARGET_DESC shows the target description passed as the second argument
        // of each call.
        assertEquals("Пачка 15", Fx.call(() -> ((TitledPane) farTotal.getScene().lookup("#TARGET_DESC")).getText()));
        Fx.fire(farTotal, "#btInterrupt");
        // Interrupting closes the form with RET_CANCEL rather than a normal return.
        assertEquals(FormReturnEnum.RET_CANCEL, ret.get(20, TimeUnit.SECONDS));
        String err = Fx.call(() -> task.getException().getMessage());
        // The interrupt has to show up inside the task as a failure whose message carries the
        // error code ORA-01013.
        assertTrue(err.contains("ORA-01013"), err);
        // Closes the parent test form as well, since this test opened it.
        Fx.run(() -> parent.join().closeNow());
    }

    @Test
    void bomShowsServerMessageOfCurrentRow() throws Exception {
        // BomHostController's window is found afterwards by its #bomHost node, so the launch
        // itself need not be awaited.
        Fx.run(() -> new FXFormLauncher(new TaskContext(), new ViewContext(null), BomHostController.class).show());
        BomHostController host = (BomHostController) Controls.getControllerFromControl(Fx.waitNode("#bomHost"));
        // The message field is private to BomController, so it is read through reflection from the
        // host's bomController instance.
        Field f = BomController.class.getDeclaredField("BOM$MESSAGE");
        f.setAccessible(true);
        TextField message = (TextField) f.get(host.bomController);
        // строки сообщений сервера - одной строкой
        Fx.run(() -> host.docs.insertRows(List.of(new BomHostController.Doc(12), new BomHostController.Doc(13)), InsertRowModeEnum.LAST, true));
        // Right after the two documents are inserted, the field must show the first message, with
        // the server's lines joined by a single space.
        assertEquals("Документ принят Отправлен в РКЦ", waitText(message, "Документ принят Отправлен в РКЦ"));
        // Moving to row index 1, the second inserted document, must replace the text with that
        // document's message.
        Fx.run(() -> host.docs.setCurrentRowNum(1));
        assertEquals("Нет средств на счёте плательщика", waitText(message, "Нет средств на счёте плательщика"));
        Fx.run(() -> message.getScene().getWindow().hide());
    }

    /**
     * Polls up to 5 s for the expected text. It then returns whatever the field holds, so a
     * failing assertEquals reports the actual text.
     */
    private static String waitText(TextField f, String expected) throws Exception {
        for (int i = 0; i < 100 && !expected.equals(Fx.call(f::getText)); i++)
            Thread.sleep(50);
        return Fx.call(f::getText);
    }
}
