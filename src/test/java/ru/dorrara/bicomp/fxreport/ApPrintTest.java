/*
 * Tests the alternative print path for report type 1001: how ApMain reads its parameters, the
 * licence refusal reaching a silent caller and the print button, report files built in RTF, DBF
 * and UFS form, and the handing of those files to outside programs or to a JavaFX form. The helper
 * build fills an ApReportResult and runs ApFileBuilder on it, and the runner tests pass that
 * result to the ApFileRunner classes. runFX starts ApFileRunnerFX.distribute on a chosen executor
 * and returns a future that fails with the form's error. Outside command lines are checked in the
 * log file named by the STUB_PROGRAM_LOG environment variable, and each check looks for a whole
 * line inside the full log with contains.
 */
package ru.dorrara.bicomp.fxreport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.TextArea;
import javafx.stage.Stage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ru.dorrara.bicomp.action.JInvButtonPrint;
import ru.dorrara.bicomp.dbf.dbfTable;
import ru.dorrara.bicomp.fxreport.ApReportResult.GenerateType;
import ru.dorrara.bicomp.fxreport.apmain.ApFileBuilder;
import ru.dorrara.bicomp.fxreport.apmain.ApFileRunner;
import ru.dorrara.bicomp.fxreport.apmain.ApFileRunnerFX;
import ru.dorrara.bicomp.fxreport.apmain.ApFileRunnerOpenOffice;
import ru.dorrara.bicomp.fxreport.apmain.ApFileRunnerParam;
import ru.dorrara.bicomp.fxreport.apmain.ApFileRunnerUfs;
import ru.dorrara.bicomp.fxreport.apmain.ApFileWriterRtf;
import ru.dorrara.bicomp.fxreport.apmain.ReportType;
import ru.dorrara.bicomp.test.Fx;
import ru.dorrara.bicomp.test.TestFormController;
import ru.dorrara.fx.app.login.LoginException;
import ru.dorrara.fx.form.ViewContext;
import ru.dorrara.tc.TaskContext;

/**
 * Альтернативная печать: до проверки лицензии ССК (заглушка сервера лицензий всегда отказывает) и за ней - файлы
 * отчётов вида 1001 из частей заглушки AP_SERVER, их обработка и программы просмотра
 */
class ApPrintTest {

    /**
     * Report parameters p1 to p3 for every file made by build; the expected text puts them in the
     * batch header and in the first values of CURSOR1, for example "42" as the batch number.
     */
    private static final String[] P = {"42", "17.12.2026", "Операционный отдел"};

    /**
     * Both %d and %1$d take the first format argument, so String.format(NO_LICENCE, 7) puts 7 in
     * both places; tests pass 7 when SSC_CODE is given and 0 when it is not.
     */
    private static final String NO_LICENCE = "Нет лицензии на печать (код SSC %d): сервер лицензий отказал: лицензия на код ССК %1$d не выдана";

    /**
     * Runs once before any test, because several tests create controls, windows and dialogs.
     */
    @BeforeAll
    static void fx() {
        Fx.start();
    }

    /**
     * Файл отчёта 1001/id по частям AP_SERVER, как его строит печать
     */
    private static ApReportResult build(Path dir, long id, String ufs, String sort, GenerateType gt, String charset) throws Exception {
        // Type 1001 and the last argument -1L are fixed, and the output path is dir/rep<id>, so
        // each id writes its own file in the temporary directory and getFile returns that path.
        ApReportResult r = new ApReportResult(1001L, id, P, new File(dir.toFile(), "rep" + id).getPath(), ufs, sort, gt, -1L);
        // try-with-resources closes the builder before build returns, so callers read a file that
        // is already closed.
        try (ApFileBuilder fb = new ApFileBuilder(r, new TaskContext(), ReportType.define(null, ufs))) {
            // installReport must succeed before build writes with the given charset; asserting
            // both results makes a failure show here rather than later as a missing or empty file.
            assertTrue(fb.installReport());
            assertTrue(fb.build(charset));
        }
        return r;
    }

    private static String log() throws Exception {
        // The log is read again on each call, so each assertion sees every command written up to
        // that point.
        return Files.readString(Path.of(System.getenv("STUB_PROGRAM_LOG")), StandardCharsets.UTF_8);
    }

    @Test
    void apMainParamsAndLicence() throws Exception {
        // initParam is private, so it is reached by reflection, and invoke gets a null receiver
        // because the method is static.
        Method initParam = ApMain.class.getDeclaredMethod("initParam", ApReport.class, Map.class);
        initParam.setAccessible(true);
        ApReport rep = new ApReport(0L);
        // Keys come in mixed case, "report_type_id" lower and "REPORT_ID" upper, and both are
        // expected to be read; "p" gives PRINTER, "y" gives silent mode, and P12 fills parameter
        // slot 11.
        initParam.invoke(null, rep, Map.of("report_type_id", "1001", "REPORT_ID", "3", "p1", "42", "P12", "x", "REPORT_FILE", "a.ufs",
                "REPORT_GENERATE_TYPE", "p", "REPORT_SILENT", "y", "SSC_CODE", "7"));
        assertEquals(List.of(1001L, 3L, "a.ufs", GenerateType.PRINTER, true, 7), List.of(rep.getTypeID(), rep.getID(), rep.getFile(),
                rep.getGenerateType(), rep.isSilent(), rep.getSScCode()));
        // The parameter array has 100 slots and parameter pN goes to index N-1, so p1 lands at 0
        // and P12 at 11.
        assertEquals(100, rep.getParam().length);
        assertEquals("42", rep.getParam(0));
        assertEquals("x", rep.getParam(11));
        // вид отчёта по таблице и номеру; отрицательный номер - от 1000 назад
        assertEquals(List.of(1001L, 5997L), List.of(ApReport.getReportTypeID(1, 1), ApReport.getReportTypeID(5, -3)));

        // внешний вызов в тихом режиме: отказ сервера лицензий приходит вызывающему
        RuntimeException ex = assertThrows(RuntimeException.class, () -> ApMain.runReport(new ViewContext(null), null,
                Map.of("REPORT_TYPE_ID", 1001, "REPORT_ID", 1, "SSC_CODE", 7, "REPORT_SILENT", "Y", "p1", "42")));
        // The refusal can arrive wrapped, so the loop walks getCause to the innermost throwable;
        // the first throwable whose getCause is null is the one checked.
        Throwable c = ex;
        while (c.getCause() != null)
            c = c.getCause();
        assertTrue(c instanceof LoginException, c.toString());
        // The SSC_CODE of 7 from the call map is the number that appears in the message.
        assertEquals(String.format(NO_LICENCE, 7), c.getMessage());
    }

    @Test
    void printButtonShowsLicenceRefusalBeforeFinally() throws Exception {
        // A CopyOnWriteArrayList because the finally callback may add to the list on another
        // thread while the test thread reads it.
        List<String> fin = new CopyOnWriteArrayList<>();
        // The constructor argument sets p1 to "42" on the report before it is printed.
        JInvButtonPrint b = Fx.call(() -> new JInvButtonPrint(rep -> rep.setParam("42")));
        b.setReportTypeId(1001);
        // No SSC code is given here, so the expected refusal text carries code 0.
        b.getAction().setActionContext(new ViewContext(null), new TaskContext());
        b.getAction().setActionFinallyCallback(() -> fin.add("finally"));
        // fire is posted with runLater, so the test thread stays free to deal with the dialog that
        // the click opens.
        Platform.runLater(b::fire);
        Fx.waitNode(".dialog-pane");
        // The finally callback has not run while the refusal dialog is still open, so the order is
        // error first and finally second.
        assertEquals(List.of(), fin);
        assertTrue(Fx.answerAlert(ButtonType.OK).endsWith(String.format(NO_LICENCE, 0)));
        // After the alert is answered, the test polls at most 50 times 100 ms, about 5 seconds,
        // for the callback.
        for (int i = 0; i < 50 && fin.isEmpty(); i++)
            Thread.sleep(100);
        assertEquals(List.of("finally"), fin);
    }

    @Test
    void printButtonTooltipNamesReportType() throws Exception {
        JInvButtonPrint b = Fx.call(JInvButtonPrint::new);
        // вид отчёта не задан - 0
        b.getAction().getReportObject().setTypeID(null);
        // A null type ID reads back as 0 from the button.
        assertEquals(0, b.getReportTypeId());
        b.setReportTypeId(1001);
        TestFormController.open(null, form -> form.getPane().getChildren().add(b));
        String text = Fx.call(() -> {
            // The onShowing handler is called directly with a null event, and the tooltip text is
            // read afterwards, so no real hover is needed.
            b.getTooltip().getOnShowing().handle(null);
            return b.getTooltip().getText();
        });
        assertTrue(text.contains("1001") && text.contains("Печать документов пачки"), text);
    }

    @Test
    void rtfAndDbfFromServerParts(@TempDir Path dir) throws Exception {
        // RTF: фрагменты шаблона по частям, строки документов по сумме
        String rtf = Files.readString(Path.of(build(dir, 1, "ap1001.rtf", "SUM", GenerateType.FILE, "windows-1251").getFile()),
                Charset.forName("windows-1251"));
        // Fragments that must appear in this order; the rows follow the "SUM" sort, largest first:
        // 120345.67, 15000.00, 2500.50, and the total line is their sum, 137846.17.
        String[] in = {"{\\rtf1\\ansi\\ansicpg1251\\deff0{\\fonttbl{\\f0\\fnil\\fcharset204 Times New Roman;}}",
                "{\\pard Пачка № 42 от 17.12.2026, исполнитель: Операционный отдел\\par }",
                "{\\pard 103 | 17.12.2026 | АО «Вектор» | 40702810200000000003 | 120345.67 | \\par }",
                "{\\pard 101 | 17.12.2026 | ООО «Ромашка» | 40702810900000000001 | 15000.00 | Оплата по договору",
                "{\\pard 102 | 17.12.2026 | Иванов Иван Иванович | 40817810500000000002 | 2500.50 | Перевод собственных средств\\par }",
                "{\\pard Документов: 3, на сумму 137846.17\\par }", "{\\pard Подпись ______________\\par }"};
        // at holds the index of the fragment found before; each next fragment must first occur
        // after it, which checks the order without fixing the exact positions.
        int at = -1;
        for (String s : in) {
            assertTrue(rtf.indexOf(s) > at, s + "\n" + rtf);
            at = rtf.indexOf(s);
        }
        // After building, no "@z" placeholder and no "frag" marker may remain in the output.
        assertFalse(rtf.contains("@z") || rtf.contains("frag"), rtf);
        // часть без значений пишется как в шаблоне
        ApFileWriterRtf w = new ApFileWriterRtf(new File(dir.toFile(), "part.rtf").getPath(), "windows-1251", "ap1001.rtf");
        // Part 1 is written with both printPart flags false, and the output keeps the raw @z1@
        // placeholder instead of a value.
        w.usePart(1);
        w.printPart(1, false, false);
        // Closed before the file is read, so the check sees the whole part.
        w.close();
        assertTrue(Files.readString(dir.resolve("part.rtf"), Charset.forName("windows-1251")).contains("{\\pard Пачка № @z1@"));

        // DBF: структура из шаблона, запись на строку, сумма с запятой - число
        try (dbfTable t = new dbfTable(build(dir, 2, "ap1001.dbf", null, GenerateType.FILE, "windows-1251").getFile(), 0, "windows-1251")) {
            // One record per document, three in all; with no sort given, record 2 holds document
            // 102.
            assertEquals(3, t.lastrec());
            t.db_goto(2);
            assertEquals(List.of("102", "17.12.2026", "Иванов Иван Иванович"), List.of(t.getc("NUM").trim(), t.getc("DOCDATE").trim(),
                    t.getc("PAYER").trim()));
            // The amount 2500.50 is read back as the number 2500.5 from the numeric field.
            assertEquals(2500.5, t.getn("SUMMA"));
        }
    }

    @Test
    void ufsFileHandedToPap0(@TempDir Path dir) throws Exception {
        // Built with GenerateType.DISPLAY, which shows up as -GD in the command checked below.
        ApReportResult r = build(dir, 3, "ap1001.ufs", null, GenerateType.DISPLAY, "windows-1251");
        String s = Files.readString(Path.of(r.getFile()), Charset.forName("windows-1251"));
        // заголовок, части CURSORn; значение - с 0x12, пустое - пробел; конец части FF, T - сброс счёта страниц
        assertTrue(s.startsWith("\u0012\f\r\nCURSOR1\r\n42\u0012\r\n17.12.2026\u0012\r\nОперационный отдел\u0012\r\n\fT\r\nCURSOR2\r\n101\u0012\r\n"), s);
        // The last row of CURSOR2 ends with the amount, then an empty value written as a single
        // space, then the form feed that closes the part.
        assertTrue(s.contains("120345.67\u0012\r\n \u0012\r\n\f\r\n"), s);
        // длинный текст (CLOB) - не длиннее 4095 знаков; E - продолжение квитанции
        int text = s.indexOf("CURSOR3\r\nУсловия обслуживания\u0012\r\n") + "CURSOR3\r\nУсловия обслуживания\u0012\r\n".length();
        assertTrue(text > 100 && s.startsWith("Банк зачисляет", text), s);
        // The rest of the file from text + 4095 must be exactly the terminator, so the long value
        // takes exactly 4095 characters and nothing else follows it.
        assertEquals("\u0012\r\n\fE\r\n", s.substring(text + 4095));

        // In the expected command, 2L appears as -C2 and the last argument -1L as -P-1.
        new ApFileRunnerUfs(new ApFileRunnerParam(ReportType.UFS, 2L, null, false, "windows-1251", true, false, -1L), r).go();
        // The line ends with the output file and the absolute path of the template under
        // stubs/ufs; including the newline makes the match cover the end of the line.
        assertTrue(log().contains("== pap_0.exe -GD -E -C2 -P-1 " + r.getFile() + " " + new File("stubs/ufs/ap1001.ufs").getAbsolutePath() + "\n"), log());
    }

    @Test
    void officeAndViewerCommands(@TempDir Path dir) throws Exception {
        // Built with GenerateType.PRINTER, which shows up as -GP.
        ApReportResult r = build(dir, 6, "ap1001.dot", null, GenerateType.PRINTER, "windows-1251");
        // The last argument 3L appears both in the program name pap_3.exe and as -P3, and 1L
        // appears as -C1.
        new ApFileRunnerOpenOffice(new ApFileRunnerParam(ReportType.DOT, 1L, null, true, "windows-1251", false, false, 3L), r).go();
        assertTrue(log().contains("== pap_3.exe -GP -C1 -P3 -S winWord " + r.getFile() + " " + new File("stubs/ufs/ap1001.dot").getAbsolutePath() + "\n"), log());
        // внешняя программа просмотра - командой cmd /c
        new ApFileRunner(new ApFileRunnerParam(ReportType.DOT, 1L, null, true, "windows-1251", false, false, 3L), r)
                .distribute(1L, "notepad.exe \"" + r.getFile() + "\"");
        // A command line passed with code 1 is logged behind cmd /c exactly as given, quotes
        // included.
        assertTrue(log().contains("== cmd /c notepad.exe \"" + r.getFile() + "\"\n"), log());
        // Plain ApFileRunner rejects code -3 with UnsupportedOperationException.
        assertThrows(UnsupportedOperationException.class, () -> new ApFileRunner(new ApFileRunnerParam(ReportType.DOT, 1L, null, true,
                "windows-1251", false, false, 3L), r).distribute(-3L, null));
    }

    /**
     * Форма JavaFX вместо программы просмотра (-24): команда отчёта 1001/id в окне задачи ViewTaskController
     */
    private static CompletableFuture<Void> runFX(Executor on, long id, String cmd, String... param) {
        // For a form, the template field carries the class.method command, and the output name
        // "out" is only a placeholder argument.
        ApReportResult r = new ApReportResult(1001L, id, param, "out", cmd, null, GenerateType.VIEWER, -1L);
        // The FX runner gets its own TaskContext and ViewContext for the window it opens.
        ApFileRunnerFX fx = new ApFileRunnerFX(new ApFileRunnerParam(ReportType.FX, 1L, null, false, "UTF-8", false, false, -1L), r,
                new TaskContext(), new ViewContext(null));
        // ApReportException is checked, so it is wrapped in IllegalStateException; get then throws
        // ExecutionException whose cause is that IllegalStateException, with the ApReportException
        // one level below.
        return CompletableFuture.runAsync(() -> {
            try {
                fx.distribute(-24L, cmd);
            } catch (ApReportException ex) {
                throw new IllegalStateException(ex);
            }
        }, on);
    }

    @Test
    void fxViewerTaskShowsParameters() throws Exception {
        // Parameters "42", null and "x": p2 is null, so the window lists p1 and p3 but no p2 line.
        CompletableFuture<Void> done = runFX(ForkJoinPool.commonPool(), 7, "ru.dorrara.bicomp.fxreport.ApFXLauncherTest.test1", "42", null, "x");
        TextArea text = Fx.waitNode("#text");
        // Polls at most 200 times 100 ms, about 20 seconds, until the p3 line shows.
        for (int i = 0; i < 200 && !Fx.call(text::getText).contains("p3=x"); i++)
            Thread.sleep(100);
        String s = Fx.call(text::getText);
        assertTrue(s.startsWith("Map\n===") && s.contains("\np1=42") && s.contains("\nApReportResult=") && !s.contains("p2="), s);
        // задача крутится, пока её не прервут
        Platform.runLater(() -> ((Button) text.getScene().lookup("#exit")).fire());
        // The exit button asks for confirmation, and answering OK ends the task so the future can
        // complete.
        Fx.answerAlert(ButtonType.OK);
        done.get(20, TimeUnit.SECONDS);
    }

    @Test
    void fxViewerMissingClassFailsEveryRun() throws Exception {
        // ошибка формы приходит раньше, чем поток начнёт ждать (в потоке JavaFX - всегда): ожидание её не теряет
        for (int i = 0; i < 40; i++) {
            // Even runs use the common pool and odd runs the JavaFX thread, 20 runs each.
            Executor on = i % 2 == 0 ? ForkJoinPool.commonPool() : Platform::runLater;
            // The 20-second timeout makes a lost error show as a TimeoutException, which fails
            // assertThrows because it expects an ExecutionException.
            ExecutionException ex = assertThrows(ExecutionException.class,
                    () -> runFX(on, 10, "ru.dorrara.bicomp.fxreport.NoSuchForm.run", "42").get(20, TimeUnit.SECONDS));
            // The chain is ExecutionException, then IllegalStateException from runFX, then
            // ApReportException, then ClassNotFoundException for the missing class.
            assertTrue(ex.getCause().getCause() instanceof ApReportException, ex.toString());
            assertTrue(ex.getCause().getCause().getCause() instanceof ClassNotFoundException, ex.toString());
        }
    }

    @Test
    void looperPrintsEachPackUpToLicence() throws Exception {
        // Only p1 and p2 are passed to the loop.
        CompletableFuture<Void> done = runFX(ForkJoinPool.commonPool(), 8, "ru.dorrara.bicomp.fxreport.loop.Looper.run", "42", "17.12.2026");
        TextArea text = Fx.waitNode("#text");
        // отчёт пакета (Get_Report_List) - в заголовке окна; печать первой строки его данных (Get_Data) останавливает
        // проверка лицензии
        Fx.waitNode(".dialog-pane");
        // The window title names the report from the batch report list.
        assertEquals("Реестр документов пачки (RTF)", Fx.call(() -> ((Stage) text.getScene().getWindow()).getTitle()));
        assertTrue(Fx.answerAlert(ButtonType.OK).endsWith(String.format(NO_LICENCE, 0)));
        // Once the alert is answered, the task ends and the future completes within the timeout.
        done.get(20, TimeUnit.SECONDS);
    }
}
