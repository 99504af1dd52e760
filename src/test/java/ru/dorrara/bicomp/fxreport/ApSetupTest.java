/*
 * Tests the choice windows of the print setup dialog: the multi-report chooser over an
 * AP_REPORT_CAT data set, the value list for a report cursor that stores marks under a marker, and
 * XXIDataSet's callback parameters and marker groups. Forms are started without blocking the test
 * thread, and their results come back through CompletableFuture callbacks that the tests await
 * with a 20-second timeout. press posts a button click and returns at once, so the test can answer
 * an alert the click opens, and markCount reads the marked-row count from the form's info bar.
 * Marks saved under a marker are checked through a new TaskContext or straight by SQL, so what is
 * tested is what reached the database.
 */
package ru.dorrara.bicomp.fxreport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Cell;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.TextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ru.dorrara.bicomp.fxreport.apmain.ApMainLov;
import ru.dorrara.bicomp.fxreport.apmain.PApListReportID;
import ru.dorrara.bicomp.fxreport.apmain.PApMainLovMarkedRowid;
import ru.dorrara.bicomp.fxreport.apmain.PXApListReportID;
import ru.dorrara.bicomp.fxreport.apmain.ViewApMainMultiRepController;
import ru.dorrara.bicomp.pojo.PSmrMf;
import ru.dorrara.bicomp.test.Fx;
import ru.dorrara.bicomp.test.TestFormController;
import ru.dorrara.bicomp.util.ParamMap;
import ru.dorrara.dataset.ParametersByName;
import ru.dorrara.dataset.XXIDataSet;
import ru.dorrara.dataset.mark.MarkableBase;
import ru.dorrara.fx.form.AbstractBaseController.FormReturnEnum;
import ru.dorrara.fx.form.FXFormLauncher;
import ru.dorrara.fx.form.ViewContext;
import ru.dorrara.fx.form.controls.JInvTable;
import ru.dorrara.fx.form.controls.dsbar.DSInfoBar;
import ru.dorrara.tc.TaskContext;

/**
 * Выбор в диалоге настройки печати за проверкой лицензии ССК (заглушка сервера лицензий всегда отказывает): классы
 * выбора открываются прямо, как их открывает диалог
 */
class ApSetupTest {

    /**
     * Runs once before any test, because every test opens forms or windows.
     */
    @BeforeAll
    static void fx() {
        Fx.start();
    }

    /**
     * Нажать кнопку окна узла по её тексту, не дожидаясь ответа на сообщение, которое она откроет
     */
    private static void press(Node inWindow, String text) {
        // Posted with runLater, so the test thread is not held by the click; findFirst().get()
        // throws if no button in the window has this text.
        Platform.runLater(() -> inWindow.getScene().getRoot().lookupAll(".button").stream().map(Button.class::cast)
                .filter(b -> b.getText().equals(text)).findFirst().get().fire());
    }

    /**
     * Число отмеченных строк в строке итогов окна узла
     */
    private static String markCount(Node inWindow) throws Exception {
        // Takes the first tool bar that is a DSInfoBar; its first item is the Label that shows the
        // number of marked rows.
        return Fx.call(() -> inWindow.getScene().getRoot().lookupAll(".tool-bar").stream().filter(DSInfoBar.class::isInstance)
                .map(b -> ((Label) ((DSInfoBar) b).getItems().get(0)).getText()).findFirst().get());
    }

    /**
     * Список отчётов вида, как его открывает F9 на REPORT_ID; в результат - код возврата формы
     */
    private static XXIDataSet<PApListReportID> openReports(long typeId, CompletableFuture<FormReturnEnum> result) {
        // The data set gets its own TaskContext, which the form also uses when it is launched.
        TaskContext tc = new TaskContext();
        XXIDataSet<PApListReportID> ds = new XXIDataSet<>(tc, PXApListReportID.class);
        ds.setQueryAlias("AP_REPORT_CAT");
        ds.setOrderBy("AP_REPORT_CAT.Report_ID");
        // Only reports of the given type are listed, ordered by Report_ID, so list positions
        // follow report numbers.
        ds.setWherePredicat("AP_REPORT_CAT.Report_Type_ID = :id");
        ds.setParameter("id", typeId);
        ParamMap p = new ParamMap();
        p.put(ViewApMainMultiRepController.Parameter.DATASET_REPORT_LIST, ds);
        // doModal runs through runAsync, so openReports returns while the form is still open, and
        // the callback completes result with the form's return code.
        CompletableFuture.runAsync(() -> new FXFormLauncher(tc, new ViewContext(null), ViewApMainMultiRepController.class)
                .initProperties(p).callback((ok, ctrl) -> result.complete(ok)).doModal());
        // The data set is returned so the test can set and read marks on the same rows the form
        // shows.
        return ds;
    }

    @Test
    void reportChooserListsAndMarksReports() throws Exception {
        CompletableFuture<FormReturnEnum> result = new CompletableFuture<>();
        XXIDataSet<PApListReportID> ds = openReports(1001, result);
        JInvTable<PApListReportID> t = Fx.waitNode("#MULTI_REP");
        List<String> names = Fx.call(() -> {
            List<String> l = new ArrayList<>();
            t.getItems().forEach(r -> l.add(r.toString()));
            return l;
        });
        // Type 1001 has nine reports, and each row's toString gives the number and the name.
        assertEquals(9, names.size(), names.toString());
        assertEquals("1. Реестр документов пачки (RTF)", names.get(0));
        // отметить два отчёта: их печатают по очереди
        Fx.run(() -> {
            // Zero-based rows 2 and 5 are reports 3 and 6, as the iterator below confirms.
            ds.setMark(t.getItems().get(2), true);
            ds.setMark(t.getItems().get(5), true);
        });
        assertEquals("2", markCount(t));
        press(t, "OK");
        // RET_OK comes through the callback only after the form closes with OK.
        assertEquals(FormReturnEnum.RET_OK, result.get(20, TimeUnit.SECONDS));
        List<Long> ids = new ArrayList<>();
        // createMarkedRSIterator(true) goes over the marked rows only, in list order.
        ds.createMarkedRSIterator(true).forEachRemaining(r -> ids.add(r.getREPORT_ID()));
        assertEquals(List.of(3L, 6L), ids);
    }

    @Test
    void reportChooserWithoutReportsSaysNothingChosen() throws Exception {
        CompletableFuture<FormReturnEnum> result = new CompletableFuture<>();
        // Type 999 has no reports, so the list opens empty.
        openReports(999, result);
        JInvTable<PApListReportID> t = Fx.waitNode("#MULTI_REP");
        press(t, "OK");
        // OK with nothing marked shows this alert and leaves the window open instead of closing
        // it.
        assertEquals("Не выбран ни один отчёт", Fx.answerAlert(ButtonType.OK));
        assertTrue(Fx.call(() -> t.getScene().getWindow().isShowing()));
        press(t, "Отмена");
        // Cancel closes the form and yields RET_CANCEL.
        assertEquals(FormReturnEnum.RET_CANCEL, result.get(20, TimeUnit.SECONDS));
    }

    /**
     * Список значения параметра по курсору, как его открывает F9 в ячейке параметра; параметр отчёта P1 = 42
     */
    private static JInvTable<MarkableBase> openCursor(long cursorId, TextField text, CompletableFuture<Boolean> result) throws Exception {
        // The TextField is placed as the cell's graphic; after the list closes, the marker number
        // is read from this field.
        Cell<String> cell = new ListCell<>();
        cell.setGraphic(text);
        TestFormController.open(null, form -> form.getPane().getChildren().add(cell));
        // The parameter source answers P1 in any case with "42" and gives null for every other
        // name.
        ApMainLov lov = ApMainLov.newApLov(new TaskContext(), cursorId, cell, (ParametersByName) n -> n.equalsIgnoreCase("P1") ? "42" : null);
        // The callback completes result with the flag the list returns when it closes.
        Fx.run(() -> lov.showChoiceList(new ViewContext(null), null, (ok, l) -> result.complete(ok)));
        return Fx.waitNode("#tbBLK_3");
    }

    private static List<String> rows(JInvTable<MarkableBase> t, boolean marked) throws Exception {
        return Fx.call(() -> {
            List<String> l = new ArrayList<>();
            // With marked true only marked rows are kept; C1 of each row is the document number
            // shown.
            t.getItems().stream().filter(r -> !marked || r.isMark()).forEach(r -> l.add(((PApMainLovMarkedRowid) r).getC1()));
            return l;
        });
    }

    @Test
    void markedCursorListKeepsMarksUnderMarker() throws Exception {
        // документы пачки 42 (параметр отчёта P1); отметить два и выйти
        TextField text = new TextField();
        CompletableFuture<Boolean> result = new CompletableFuture<>();
        // Cursor 2 lists the documents of batch 42, which is why P1 is set to "42".
        JInvTable<MarkableBase> t = openCursor(2, text, result);
        assertEquals(List.of("101", "102", "103"), rows(t, false));
        Fx.run(() -> {
            // The unchecked cast reaches the data set behind the table so marks can be set in
            // code.
            XXIDataSet<MarkableBase> ds = (XXIDataSet<MarkableBase>) t.getDataSetAdapter().getDataSet();
            ds.setMark(t.getItems().get(0), true);
            ds.setMark(t.getItems().get(2), true);
        });
        press(t, "Выход");
        result.get(20, TimeUnit.SECONDS);
        // номер маркера - в поле параметра; под ним в базе (зафиксированы) - две отмеченные строки
        long marker = Long.parseLong(Fx.call(text::getText));
        List<String> stored = new ArrayList<>();
        // A new TaskContext with its own connection reads the rows stored under the marker, joined
        // to the documents by matching the row id, cast to text, against SID.
        try (TaskContext tc = new TaskContext();
             PreparedStatement ps = tc.getConnection().prepareStatement("SELECT D.CNUM FROM XXI_MARKER M JOIN AP_TEST_DOC D"
                     + " ON CAST(D._ROWID_ AS VARCHAR) = M.SID WHERE M.MARKER_ID = ? ORDER BY D.CNUM")) {
            ps.setLong(1, marker);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next())
                    stored.add(rs.getString(1));
            }
        }
        // Rows 0 and 2 were marked, which are documents 101 and 103.
        assertEquals(List.of("101", "103"), stored);
        // список с этим маркером открывается с теми же отметками
        CompletableFuture<Boolean> again = new CompletableFuture<>();
        // The same text field is used again, so the list opens under the marker already in it.
        JInvTable<MarkableBase> t2 = openCursor(2, text, again);
        assertEquals(List.of("101", "103"), rows(t2, true));
        assertEquals("2", markCount(t2));
        press(t2, "Выход");
        again.get(20, TimeUnit.SECONDS);
        // Leaving again without changes keeps the same marker number in the field.
        assertEquals(String.valueOf(marker), Fx.call(text::getText));
    }

    @Test
    void callbackParametersByNumber() throws Exception {
        // :P2 - второй параметр вызвавшей формы; параметр набора с тем же именем важнее
        XXIDataSet<PSmrMf> ds = new XXIDataSet<>(new TaskContext(), PSmrMf.class);
        // The predicate names :P2 and :P1, and only P1 is also set on the data set.
        ds.setWherePredicat("IDSMR IN (:P2, :P1)");
        // The callback gets a zero-based index: index 1 is :P2 and gives "002"; :P1 would give
        // "001", but the data set value "003" wins, so the rows are 002 and 003.
        ds.setCallbackParameters(i -> i == 1 ? "002" : "001");
        ds.setParameter("P1", "003");
        ds.executeQuery();
        // The IDs are sorted before comparing, because the query has no ORDER BY.
        assertEquals(List.of("002", "003"), ds.getRows().stream().map(PSmrMf::getIDSMR).sorted().collect(Collectors.toList()));
    }

    private static XXIDataSet<PXApListReportID> reports(TaskContext tc, Long marker) throws Exception {
        XXIDataSet<PXApListReportID> ds = new XXIDataSet<>(tc, PXApListReportID.class);
        ds.setWherePredicat("REPORT_TYPE_ID = 1001 AND REPORT_ID IN (1, 2, 3)");
        ds.setOrderBy("REPORT_ID");
        // The marker is set before executeQuery so that rows already in its group come back
        // marked; null starts without a marker.
        ds.setMarkerID(marker);
        ds.executeQuery();
        return ds;
    }

    @Test
    void markerGroupFollowsMarks() throws Exception {
        // отметки по паре ключей; снятая отметка уходит из группы маркера, новая запись группы отмечена при чтении
        XXIDataSet<PXApListReportID> ds = reports(new TaskContext(), null);
        for (PXApListReportID r : ds.getRows())
            ds.setMark(r, true);
        // Row index 1 is report 2, so reports 1 and 3 remain marked.
        ds.setMark(ds.getRow(1), false);
        // The commit is needed before another TaskContext can read the marker group.
        ds.getTaskContext().commit();
        // A fresh TaskContext with the same marker gives reports 1 and 3 as marked.
        XXIDataSet<PXApListReportID> again = reports(new TaskContext(), ds.getMarkerID());
        assertEquals(List.of(1L, 3L), again.getMarkedRows().stream().map(PXApListReportID::getREPORT_ID).collect(Collectors.toList()));
        again.clearMark();
        // After clearMark, a new query on the same context finds no marked rows under the marker.
        assertEquals(List.of(), reports(again.getTaskContext(), ds.getMarkerID()).getMarkedRows());
    }
}
