/*
 * Writes a 60-record DBF file and opens it with ViewDbfController.viewFile, then checks the table
 * shown: the first 50 rows, a right-aligned numeric column, numeric sorting, and loading of the
 * rest when scrolled to the end. SUMMA is i for odd i and i*10 for even i, so the column mixes
 * small and large numbers, which makes text order differ from number order.
 */
package ru.dorrara.bicomp.fxreport;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javafx.scene.control.ScrollBar;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ru.dorrara.bicomp.dbf.dbfDriver;
import ru.dorrara.bicomp.dbf.dbfTable;
import ru.dorrara.bicomp.fxreport.apmain.ViewDbfController;
import ru.dorrara.bicomp.test.Fx;
import ru.dorrara.fx.form.ViewContext;

class ViewDbfTest {

    /**
     * Runs once before the test, because the test opens a window.
     */
    @BeforeAll
    static void fx() {
        Fx.start();
    }

    @SuppressWarnings("unchecked")
    @Test
    void viewSortAndLoadOnScroll(@TempDir Path dir) throws Exception {
        String fn = new File(dir.toFile(), "v.dbf").getPath();
        // The fields are defined first and db_create writes the empty file; dbfTable then opens it
        // to append the records.
        dbfDriver d = new dbfDriver();
        d.db_addfield("NAME", "C", 20, 0);
        d.db_addfield("SUMMA", "N", 12, 2);
        d.db_create(fn);
        try (dbfTable t = new dbfTable(fn, 1, "windows-1251")) {
            for (int i = 1; i <= 60; i++) {
                t.append();
                t.putc("NAME", "Клиент " + i);
                // For example i = 9 gives 9 and i = 10 gives 100; numeric order puts 9 before 100,
                // but text order would put "100" first.
                t.putn("SUMMA", i % 2 == 0 ? i * 10 : i);
            }
        }
        // "cp1251" is passed here as the charset the viewer reads the file with.
        Fx.run(() -> ViewDbfController.viewFile(new ViewContext(null), fn, "cp1251"));
        TableView<Map<String, Object>> tv = Fx.waitNode("#tv");
        // первые 50 записей; числовой столбец справа
        assertEquals(50, Fx.call(() -> tv.getItems().size()));
        assertEquals("Клиент 1", Fx.call(() -> tv.getItems().get(0).get("NAME").toString().trim()));
        TableColumn<Map<String, Object>, ?> summa = Fx.call(() -> tv.getColumns().get(1));
        assertEquals("-fx-alignment: center-right;", summa.getStyle());
        // сортировка по числу, по возрастанию: 1, 3, 5 ... (9 < 10, а не "10" < "9")
        Fx.run(() -> {
            tv.getSortOrder().setAll(summa);
            tv.sort();
        });
        List<Double> sorted = Fx.call(() -> tv.getItems().stream().map(r -> Double.valueOf(r.get("SUMMA").toString())).collect(Collectors.toList()));
        // The column counts as sorted when it equals a sorted copy of itself.
        assertEquals(sorted.stream().sorted().collect(Collectors.toList()), sorted);
        // прокрутка к концу дочитывает файл
        Fx.run(() -> ((ScrollBar) tv.lookup(".scroll-bar")).setValue(1.0));
        assertEquals(60, Fx.call(() -> tv.getItems().size()));
        // The window is hidden at the end so it does not stay open for other tests.
        Fx.run(() -> tv.getScene().getWindow().hide());
    }
}
