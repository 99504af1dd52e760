package ru.dorrara.bicomp.util;

import java.util.Objects;
import java.util.function.BiConsumer;
import java.util.function.Supplier;

import javafx.util.StringConverter;

import ru.dorrara.bicomp.stringconverter.DefferedStringConverter;
import ru.dorrara.fx.form.controls.JInvTooltipValue;
import ru.dorrara.fx.form.controls.renderer.JInvTableCell;

/**
 * Реализация простого класса рендеринга ячейки таблицы, предназначенного только для установки тултипа ячейки.
 * Параметры класса
 * tooltipConverter - конвертер строки таблицы в текст тултипа ячейки,
 *      может быть обычным или отложенным ({@link DefferedStringConverter})
 *
 * @param <P> Тип строки
 * @param <V> Тип поля значения ячейки
 *
 * @see DefferedStringConverter
 */
public class JInvSimpleTooltipCellRenderer<P, V> implements BiConsumer<JInvTableCell<P, V>, V>
{
    /**
     * This converter takes the whole row (type P), not the cell value.
     */
    private StringConverter<P> tooltipConverter;

    /**
     * Конструктор создания рендеринга, не устанавливающий конвертер тултипа
     */
    public JInvSimpleTooltipCellRenderer()
    {
    }

    /**
     * Конструктор создания рендеринга, устанавливающий конвертер тултипа
     * @param tooltipConverter Строковый конвертер тултипа
     */
    public JInvSimpleTooltipCellRenderer(StringConverter<P> tooltipConverter)
    {
        // Null is rejected here. The no-arg constructor and the setter can still leave the
        // converter null, and then accept sets no tooltip.
        this.tooltipConverter = Objects.requireNonNull(tooltipConverter, "tooltipConverter is null");
    }

    /**
     * Конструктор создания рендеринга, устанавливающий отложенный конвертер тултипа
     * @param tooltipConverterSupplier Функциональный интерфейс создания строкового конвертера
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public JInvSimpleTooltipCellRenderer(Supplier<StringConverter<P>> tooltipConverterSupplier)
    {
        // The supplier is wrapped in a DefferedStringConverter, which becomes the deferred tooltip
        // converter described above.
        this(new DefferedStringConverter(tooltipConverterSupplier, true));
    }

    public StringConverter<P> getTooltipConverter()
    {
        return tooltipConverter;
    }

    public void setTooltipConverter(StringConverter<P> tooltipConverter)
    {
        this.tooltipConverter = tooltipConverter;
    }

    /**
     * Реализация рендеринга для ячейки
     * @param cell Ячейка
     * @param val Значение ячейки
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    @Override
    public void accept(JInvTableCell<P, V> cell, V val)
    {
        // The cell value is ignored. The supplier reads the row item through the cell each time it
        // is called.
        if (tooltipConverter != null)
            cell.setTooltip(new JInvTooltipValue(() -> cell.getTableRow().getItem(), tooltipConverter));
    }
}
