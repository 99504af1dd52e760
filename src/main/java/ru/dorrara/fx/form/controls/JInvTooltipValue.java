/*
 * A tooltip whose text is rebuilt from a value supplier each time it is about to show, through a
 * replaceable converter, and which can refuse to show at all. The showing handler reads the
 * converter field at that moment, so a converter set later takes effect on the next showing.
 */
package ru.dorrara.fx.form.controls;

import java.util.function.BooleanSupplier;
import java.util.function.Function;
import java.util.function.Supplier;

import javafx.scene.control.Tooltip;
import javafx.stage.Window;
import javafx.util.StringConverter;

/**
 * Подсказка, текст которой строится из значения в момент показа
 */
public class JInvTooltipValue<T> extends Tooltip {

    private Function<Object, String> converter;
    private final BooleanSupplier show;

    /**
     * Текст подсказки - значение, преобразованное setToolTipConverter
     */
    public JInvTooltipValue(Supplier<T> value) {
        this(value, () -> true, null);
    }

    public JInvTooltipValue(Supplier<T> value, StringConverter<T> conv) {
        this(value, () -> true, conv);
    }

    /**
     * @param show - показывать ли подсказку сейчас (null - всегда)
     */
    @SuppressWarnings("unchecked")
    public JInvTooltipValue(Supplier<T> value, BooleanSupplier show, StringConverter<T> conv) {
        this.show = show;
        // Without a converter the text is the value's toString, and a null value gives null text.
        converter = conv == null ? v -> v == null ? null : v.toString() : v -> conv.toString((T) v);
        setOnShowing(e -> setText(converter.apply(value.get())));
    }

    /**
     * Подсказка, которой нечего сказать, не показывается
     */
    @Override
    public void show(Window owner, double anchorX, double anchorY) {
        // A null condition, possible only through the three-argument constructor, means always
        // show.
        if (show == null || show.getAsBoolean())
            super.show(owner, anchorX, anchorY);
    }

    /**
     * Текст подсказки из значения
     */
    public void setToolTipConverter(Function<Object, String> converter) {
        this.converter = converter;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void setToolTipConverter(StringConverter converter) {
        this.converter = converter::toString;
    }
}
