/*
 * Checks the account number mask: 20 digits grouped 5-3-1-4-7 with spaces, short input padded with
 * underscores, fromString dropping spaces and underscores, and '%' passing text through unmasked.
 */
package ru.dorrara.bicomp.stringconverter;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class AccountNumStringConverterTest {

    private final AccountNumStringConverter c = new AccountNumStringConverter();

    @Test
    void maskAndParse() {
        assertEquals("40702 810 4 0000 0001234", c.toString("40702810400000001234"));
        assertEquals("4070_ ___ _ ____ _______", c.toString("4070"));
        assertEquals("40702810400000001234", c.fromString("40702 810 4 0000 0001234"));
        assertEquals("12", c.fromString("12___ ___ _ ____ _______"));
        // '%' отключает маску
        assertEquals("407%", c.toString("407%"));
    }
}
