/*
 * Unit checks for several converter classes. Each test asserts toString, fromString where there is
 * one, and the text shown for a missing or unknown value. Only the query test uses the database,
 * reading it through two SQLDataSet instances.
 */
package ru.dorrara.bicomp.stringconverter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.LinkedHashMap;
import java.util.Map;

import javafx.util.Pair;

import org.junit.jupiter.api.Test;

import ru.dorrara.bicomp.pojo.PObc;
import ru.dorrara.dataset.SQLDataSet;
import ru.dorrara.tc.TaskContext;

class ConvertersTest {

    @Test
    void seconds() {
        SecondsStringConverter c = new SecondsStringConverter();
        // 90061 s = 86400 (1 day) + 3600 + 60 + 1, giving "1 01:01:01"; under one day the day part
        // is left out, as with 5 s.
        assertEquals("1 01:01:01", c.toString(90061L));
        assertEquals("00:00:05", c.toString(5L));
        // 12 × 86400 + 5 = 1036805.
        assertEquals(1036805L, c.fromString("12 00:00:05"));
        // null shows as "??:??:??", and that text parses back to null.
        assertEquals("??:??:??", c.toString(null));
        assertNull(c.fromString("??:??:??"));
    }

    @Test
    void map() {
        // LinkedHashMap keeps insertion order, so firstKey returns 0L, the first key put.
        Map<Long, String> m = new LinkedHashMap<>();
        m.put(0L, "Не задан");
        m.put(1L, "Первый");
        MapStringConverter<Long> c = new MapStringConverter<>(m);
        assertEquals("Первый", c.toString(1L));
        // An unknown key is shown as the key followed by "-???".
        assertEquals("7-???", c.toString(7L));
        assertEquals(1L, c.fromString("Первый"));
        assertEquals(0L, c.firstKey());
    }

    @Test
    void printer() {
        // принтер по умолчанию (-1) и тот же принтер под своим номером; принтер - заглушка (stubs/)
        PrinterStringConverter c = new PrinterStringConverter();
        // -1 is the default printer, shown with the real printer's name in brackets; parsing that
        // text gives back -1, not 0, even though 0 is the same printer.
        assertEquals("По умолчанию (Принтер заглушки)", c.toString(-1L));
        assertEquals("Принтер заглушки", c.toString(0L));
        assertEquals(-1L, c.fromString("По умолчанию (Принтер заглушки)"));
        assertEquals("Неизвестный принтер 5", c.toString(5L));
        // принтер не выбран
        assertEquals("", c.toString(null));
    }

    @Test
    void pairKey() {
        PairKeyStringConverter<Long, String> c = new PairKeyStringConverter<>();
        // Only the pair's key is shown, so null yields an empty string rather than an error.
        assertEquals("7", c.toString(new Pair<>(7L, "Семь")));
        assertEquals("", c.toString(null));
    }

    @Test
    void query() throws Exception {
        SQLDataSet<PObc> ds = new SQLDataSet<>(new TaskContext(), PObc.class);
        // c resolves names through ds; the expected name comes from a separate dataset, all,
        // queried on its own.
        QueryStringConverter<PObc, Long> c = new QueryStringConverter<>(ds, PObc::getCOBCNAME);
        SQLDataSet<PObc> all = new SQLDataSet<>(new TaskContext(), PObc.class);
        all.executeQuery();
        PObc first = all.getFirstRow();
        assertEquals(first.getCOBCNAME(), c.toString(first.getIOBCNUM()));
        // An unknown key shows as "999-???", the same form MapStringConverter uses.
        assertEquals("999-???", c.toString(999L));
    }
}
