/*
 * Checks the key validators for bank accounts, INN and KPP: each known-good number passes, and the
 * same number with its last digit changed fails. Account checks depend on the BIC, including a
 * settlement-centre BIC and the treasury BIC list read from the database.
 */
package ru.dorrara.bicomp.key;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import javafx.beans.property.SimpleStringProperty;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ru.dorrara.bicomp.test.TestApp;

class KeyCheckerTest {

    /**
     * Runs once before any test, since the treasury BIC list is read from the database.
     */
    @BeforeAll
    static void app() {
        TestApp.get();
    }

    @Test
    void accountKey() {
        assertTrue(AccountKeyChecker.isKeyed("044525225", "30301810938006003811"));
        // Only the last digit differs from the line above, and that is enough to break the key.
        assertFalse(AccountKeyChecker.isKeyed("044525225", "30301810938006003812"));
        // счёт в РКЦ: ключ считается по разрядам 5-6 БИК
        assertTrue(AccountKeyChecker.isRkc("044525000"));
        assertTrue(AccountKeyChecker.isKeyed("044525000", "30101810400000000225"));
        // предикат читает БИК при каждой проверке
        SimpleStringProperty bic = new SimpleStringProperty("044525225");
        // The checker holds the property rather than its value, so changing bic to an empty string
        // makes the same account fail.
        AccountKeyChecker checker = new AccountKeyChecker(bic);
        assertTrue(checker.test("30301810938006003811"));
        bic.set("");
        assertFalse(checker.test("30301810938006003811"));
    }

    @Test
    void tofkBicListFromDatabase() {
        // The list comes back in this order, and only BICs in it get the treasury-account rule.
        assertEquals(List.of("004525988", "014030106"), TofkBicList.get());
        // для БИК ТОФК проверяется только формат казначейского счёта
        assertTrue(AccountKeyChecker.isKeyed("004525988", "03100643000000017300"));
        // The same account fails with a BIC that is not in the list.
        assertFalse(AccountKeyChecker.isKeyed("004525987", "03100643000000017300"));
    }

    @Test
    void innKey() {
        // Both 10-digit and 12-digit forms are checked, each against a copy with the last digit
        // changed.
        assertTrue(InnKeyChecker.isKeyed("7702070139"));
        assertFalse(InnKeyChecker.isKeyed("7702070138"));
        assertTrue(InnKeyChecker.isKeyed("742002798739"));
        assertFalse(InnKeyChecker.isKeyed("742002798738"));
        // The single digit "0" is accepted.
        assertTrue(InnKeyChecker.isKeyed("0"));
        // An 8-digit value and null both fail through the predicate.
        assertFalse(new InnKeyChecker().test("77020701"));
        assertFalse(new InnKeyChecker().test(null));
    }

    @Test
    void kpp() {
        assertTrue(KppKeyChecker.isKeyed("770201001"));
        // 8 digits instead of 9 fail, and an empty string fails through the predicate.
        assertFalse(KppKeyChecker.isKeyed("77020100"));
        assertFalse(new KppKeyChecker().test(""));
    }
}
