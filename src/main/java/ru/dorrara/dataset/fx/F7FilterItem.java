/*
 * Holds one F7 column condition: fluent methods and setters fill its fields, and SQLDataSet turns
 * its column, value, type and case mode into an SQL comparison with a bound parameter. Items are
 * equal by column only, so a set holds one condition per column.
 */
package ru.dorrara.dataset.fx;

import java.util.Objects;

import ru.dorrara.dataset.IFilterItem;
import ru.dorrara.db.entity.RegisterEnum;
import ru.dorrara.fx.form.controls.combobox.JInvComboBoxSimple;
import ru.dorrara.fx.form.lov.ILov;

/**
 * Условие фильтра F7 по столбцу: подпись, тип, введённое значение (% и _ - шаблон), список значений (F9).
 * Условие на столбец, замещающий другой, переносится на замещаемый (proxyFor).
 */
public class F7FilterItem implements IFilterItem {

    private String column;
    private String label;
    private String toolTip;
    /**
     * String by default, which makes SQLDataSet compare as text; it also compares as text whenever
     * the value contains % or _.
     */
    private Class<?> type = String.class;
    /**
     * Raw text as entered; for a non-text type SQLDataSet converts it to that type before binding.
     */
    private String value;
    private String mask;
    /**
     * UPPER_CASE by default, which makes SQLDataSet wrap both the column and the value in UPPER;
     * any other mode compares them as stored.
     */
    private RegisterEnum caseSensetiveMode = RegisterEnum.UPPER_CASE;
    private boolean indexSearchAllowed;
    private int orderInGroup;
    private ILov<?> lov;
    private JInvComboBoxSimple<Object> control;
    /**
     * When set and its value is not null, SQLDataSet filters on that item's column, value, type
     * and mode instead of this item's.
     */
    private F7FilterItem proxyFor;

    public F7FilterItem column(String column) {
        this.column = column;
        return this;
    }

    public F7FilterItem label(String label) {
        this.label = label;
        return this;
    }

    public F7FilterItem type(Class<?> type) {
        this.type = type;
        return this;
    }

    public F7FilterItem caseSensetiveMode(RegisterEnum mode) {
        caseSensetiveMode = mode;
        return this;
    }

    public F7FilterItem indexSearchAllowed(boolean allowed) {
        indexSearchAllowed = allowed;
        return this;
    }

    @Override
    public String getColumn() {
        return column;
    }

    @Override
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getLabel() {
        // Falls back to the column name when no label is set.
        return label != null ? label : column;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getToolTip() {
        return toolTip;
    }

    public void setToolTip(String toolTip) {
        this.toolTip = toolTip;
    }

    public Class<?> getType() {
        return type;
    }

    public void setType(Class<?> type) {
        this.type = type;
    }

    public void setMask(String mask) {
        this.mask = mask;
    }

    public RegisterEnum getCaseSensetiveMode() {
        return caseSensetiveMode;
    }

    public void setCaseSensetiveMode(RegisterEnum mode) {
        caseSensetiveMode = mode;
    }

    public void setIndexSearchAllowed(boolean allowed) {
        indexSearchAllowed = allowed;
    }

    public void setOrderInGroup(int order) {
        orderInGroup = order;
    }

    public ILov<?> getLov() {
        return lov;
    }

    public void setLov(ILov<?> lov) {
        this.lov = lov;
    }

    /**
     * Список выбора значения вместо поля ввода
     */
    public JInvComboBoxSimple<Object> getControl() {
        return control;
    }

    public void setControl(JInvComboBoxSimple<Object> control) {
        this.control = control;
    }

    public F7FilterItem getProxyFor() {
        return proxyFor;
    }

    public void setProxyFor(F7FilterItem proxyFor) {
        this.proxyFor = proxyFor;
    }

    @Override
    public boolean isExpression() {
        // Always a column condition, so SQLDataSet never uses its value as raw SQL.
        return false;
    }

    @Override
    public boolean equals(Object o) {
        // Only column is compared, so items on one column with different values or labels are
        // equal.
        return o instanceof F7FilterItem && Objects.equals(column, ((F7FilterItem) o).column);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(column);
    }
}
