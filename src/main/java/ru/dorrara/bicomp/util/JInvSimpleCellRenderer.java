package ru.dorrara.bicomp.util;

import java.util.function.BiConsumer;
import java.util.function.Supplier;

import javafx.util.StringConverter;

import ru.dorrara.bicomp.stringconverter.DefferedStringConverter;
import ru.dorrara.fx.form.controls.JInvTooltipValue;
import ru.dorrara.fx.form.controls.renderer.JInvTableCell;

/**
 * Реализация простого класса рендеринга ячейки таблицы, работающего только со значением, и ограничивая функционал
 * конвертация значения в текст и задания тултипа для ячейки
 * Параметры класса
 * valueConverter (опциональный) - конвертер значения ячейки (передаваемого третьим параметром) в текст этой ячейки
 * tooltipConverter (опциональный) - конвертер значения ячейки (передаваемого третьим параметром) в текст тултипа ячейки,
 *      может быть обычным или отложенным ({@link DefferedStringConverter})
 *
 * @param <P> Тип строки
 * @param <V> Тип поля значения ячейки
 *
 * @see DefferedStringConverter
 */
public class JInvSimpleCellRenderer<P, V> implements BiConsumer<JInvTableCell<P, V>, V>
{
    /**
     * Either converter may be null. A null converter leaves that part of the cell, text or
     * tooltip, as it is.
     */
    private StringConverter<V> valueConverter;
    private StringConverter<V> tooltipConverter;

    /**
     * Конструктор создания рендеринга, не устанавливающий ни конвертер значения, ни конвертер тултипа
     */
    public JInvSimpleCellRenderer()
    {
        this(null, null);
    }

    /**
     * Конструктор создания рендеринга, устанавливающий конвертер тултипа и не устанавливающий конвертер значения
     * @param tooltipConverter Строковый конвертер тултипа
     */
    public JInvSimpleCellRenderer(StringConverter<V> tooltipConverter)
    {
        this(null, tooltipConverter);
    }

    /**
     * Конструктор создания рендеринга, устанавливающий отложенный конвертер тултипа
     * @param tooltipConverterSupplier Функциональный интерфейс создания строкового конвертера
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public JInvSimpleCellRenderer(Supplier<StringConverter<V>> tooltipConverterSupplier)
    {
        // The supplier is wrapped in a DefferedStringConverter, which becomes the deferred tooltip
        // converter described above. No value converter is set.
        this(null, new DefferedStringConverter(tooltipConverterSupplier, true));
    }

    /**
     * Конструктор создания рендеринга, устанавливающий конвертер значения и тултипа
     * @param valueConverter Строковый конвертер значения ячейки
     * @param tooltipConverter Строковый конвертер тултипа
     */
    public JInvSimpleCellRenderer(StringConverter<V> valueConverter, StringConverter<V> tooltipConverter)
    {
        this.valueConverter = valueConverter;
        this.tooltipConverter = tooltipConverter;
    }

    public StringConverter<V> getValueConverter()
    {
        return valueConverter;
    }

    public void setValueConverter(StringConverter<V> valueConverter)
    {
        this.valueConverter = valueConverter;
    }

    public StringConverter<V> getTooltipConverter()
    {
        return tooltipConverter;
    }

    public void setTooltipConverter(StringConverter<V> tooltipConverter)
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
        // The tooltip supplier captures the value passed to this call, not the cell's later
        // content.
        if (tooltipConverter != null)
            cell.setTooltip(new JInvTooltipValue(() -> val, tooltipConverter));

        // Without a value converter the cell's text is not touched.
        if (valueConverter != null)
            cell.setText(valueConverter.toString(val));
    }
}
