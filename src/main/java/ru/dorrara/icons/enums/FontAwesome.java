/*
 * Icon constants, each holding a plain text symbol that IconFactory shows as label text, so icons
 * display without an icon font. Constants may share a symbol, as fa_trash and fa_user_times do.
 */
package ru.dorrara.icons.enums;

/**
 * Значки (знак для показа без шрифта значков)
 */
public enum FontAwesome {
    fa_refresh("\u21bb"),
    fa_check("\u2714"),
    fa_plus("+"),
    fa_minus("\u2212"),
    fa_pencil("\u270e"),
    fa_eye("\u25c9"),
    fa_trash("\u2716"),
    fa_search("\u2315"),
    fa_print("\u2399"),
    fa_eraser("\u232b"),
    fa_copy("\u2398"),
    fa_sitemap("\u2637"),
    fa_user_times("\u2716"),
    fa_exclamation_circle("!"),
    fa_minus_circle("\u2296"),
    fa_info_circle("i");

    private final String symbol;

    FontAwesome(String symbol) {
        this.symbol = symbol;
    }

    public String getSymbol() {
        return symbol;
    }
}
