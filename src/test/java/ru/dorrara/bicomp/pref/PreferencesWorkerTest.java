/*
 * Checks PreferencesWorker.load and save on two preference classes, with one TaskContext per test
 * instance. POpt maps preferences to annotated getters: a stored one with a default, and a MACRO
 * one whose value comes from its macroGetter expression. load fills both, together with the
 * current and closed dates from ICurrentDate and IClosedDate. PRoles lists roles and action
 * numbers; the loaded object answers whether each is granted and builds an error text for the
 * refused ones.
 */
package ru.dorrara.bicomp.pref;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;

import javax.persistence.Column;

import org.junit.jupiter.api.Test;

import ru.dorrara.bicomp.pref.column.IClosedDate;
import ru.dorrara.bicomp.pref.column.ICurrentDate;
import ru.dorrara.bicomp.pref.column.PPreference;
import ru.dorrara.tc.TaskContext;

class PreferencesWorkerTest {

    private final TaskContext tc = new TaskContext();

    public static class POpt extends PPreference implements ICurrentDate, IClosedDate {
        private String lastFil;
        private String extremist;

        /**
         * Stored under dbName; when nothing is saved yet, load returns defaultValue "001".
         */
        @Column(name = "LAST_FIL")
        @Preference(dbName = "test.last_fil", defaultValue = "001")
        public String getLastFil() {
            return lastFil;
        }

        public void setLastFil(String v) {
            lastFil = v;
        }

        /**
         * A MACRO preference is not stored: its value comes from the macroGetter expression, which
         * yields "Y" in this test.
         */
        @Column(name = "EXTREMIST")
        @Preference(type = PreferenceType.MACRO, macroGetter = "PREF.Get_Global_PrefUpper ('DOCCHECK.EXTREMIST', 'N')")
        public String getExtremist() {
            return extremist;
        }

        public void setExtremist(String v) {
            extremist = v;
        }
    }

    @Test
    void saveThenLoad() throws Exception {
        POpt p = PreferencesWorker.load(tc, POpt.class);
        // нет сохранённого значения - берётся значение по умолчанию
        assertEquals("001", p.getLastFil());
        assertEquals(LocalDate.of(2026, 12, 17), p.getCurrentDate());
        assertEquals(LocalDate.of(2026, 12, 16), p.getClosedDate());
        assertEquals("Y", p.getExtremist());

        p.setLastFil("003");
        // save writes the changed field, so a fresh load returns "003" instead of the default.
        PreferencesWorker.save(tc, p);
        assertEquals("003", PreferencesWorker.load(tc, POpt.class).getLastFil());
    }

    public static class PRoles extends PriviledgeBundle {
        @Override
        public String[] getRoleList() {
            return new String[]{"ODB_TEST", "ODB_ADMIN"};
        }

        @Override
        public int[] getActionList() {
            return new int[]{2025, 2030};
        }
    }

    @Test
    void roleAndActionChecks() throws Exception {
        PRoles p = PreferencesWorker.load(tc, PRoles.class);
        assertTrue(p.isRole("ODB_TEST"));
        assertFalse(p.isRole("ODB_ADMIN"));
        assertEquals("Пользователю XXI не предоставлена роль ODB_ADMIN", p.getRoleError(tc, "ODB_ADMIN"));
        assertTrue(p.isAction(2025));
        assertFalse(p.isAction(2030));
        // A granted action gives a null error, while a refused one names the user, the action
        // number and the action's title.
        assertNull(p.getActionError(tc, 2025));
        assertEquals("Пользователю XXI не разрешено действие 2030 \"Администрирование филиалов\"", p.getActionError(tc, 2030));
    }
}
