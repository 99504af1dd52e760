/*
 * Creates a two-field DBF file with dbfDriver, appends two records through dbfTable, then reopens
 * the file to read back the field metadata, the padded character values and the numeric values. It
 * also checks one base conversion with db_ntoc.
 */
package ru.dorrara.bicomp.dbf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;
import java.nio.file.Path;
import java.util.Iterator;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DbfTableTest {

    @Test
    void createWriteRead(@TempDir Path dir) throws Exception {
        String fn = new File(dir.toFile(), "t.dbf").getPath();
        dbfDriver d = new dbfDriver();
        // NAME is a character field 12 wide; SUMMA is numeric, 10 wide with 2 decimals. The test
        // expects db_create to return 0.
        d.db_addfield("NAME", "C", 12, 0);
        d.db_addfield("SUMMA", "N", 10, 2);
        assertEquals(0, d.db_create(fn));

        // Writing and reading use the same windows-1251 charset, so the Cyrillic text round-trips.
        // The second argument is 1 for this writing pass and 0 for the reading pass.
        try (dbfTable t = new dbfTable(fn, 1, "windows-1251")) {
            t.append();
            t.putc("NAME", "Привет");
            t.putn("SUMMA", 1234.5);
            t.append();
            t.putc("NAME", "Мир");
            t.putn("SUMMA", -7);
        }

        try (dbfTable t = new dbfTable(fn, 0, "windows-1251")) {
            assertEquals(2, t.lastrec());
            assertEquals("SUMMA", t.fieldname(2));
            assertEquals('N', t.fieldtype(2));
            Iterator<dbfRecord> it = t.iterator();
            dbfRecord r = it.next();
            // Character values come back padded to the field width: six letters plus six spaces
            // fill the 12 columns.
            assertEquals("Привет      ", r.getc("NAME"));
            assertEquals(1234.5, r.getn("SUMMA"));
            r = it.next();
            assertEquals("Мир", r.getc("NAME").trim());
            assertEquals(-7, r.getn("SUMMA"));
            assertFalse(it.hasNext());
        }
        // 255 in base 16 converts to "FF".
        assertEquals("FF", dbfDriver.db_ntoc(255, 16));
    }
}
