/*
 * SQL-query list of values. Columns registered with addColumn define the table in
 * ViewLOVController and which result columns are copied into bound properties. createDataSet turns
 * each result row into a map keyed by the upper-cased column label and binds the query variables
 * from the parameters. On OK the dialog passes the selected row to choose, and showChoiceList then
 * only reports the outcome to the caller.
 */
package ru.dorrara.fx.form.lov;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.beans.property.Property;

import ru.dorrara.dataset.IParameters;
import ru.dorrara.dataset.ParametersByName;
import ru.dorrara.dataset.SQLDataSet;
import ru.dorrara.dataset.XXIDataSet;
import ru.dorrara.db.expr.NamedParameters;
import ru.dorrara.fx.form.AbstractBaseController;
import ru.dorrara.fx.form.FXFormLauncher;
import ru.dorrara.fx.form.ViewContext;
import ru.dorrara.tc.TaskContext;

/**
 * Список значений по запросу SQL: столбцы задаются addColumn, значение - первый столбец выбранной строки
 * (и столбцы, связанные со свойствами, переносятся в них). Переменные :P1..:Pn запроса - параметры по номеру, другие
 * переменные - параметры по имени (ParametersByName).
 */
public class JInvLOV extends AbstractLovBase<Object> {

    /**
     * Matches a whole bind name such as P1 or p12, capturing its 1-based position.
     */
    private static final Pattern P_N = Pattern.compile("P(\\d+)", Pattern.CASE_INSENSITIVE);

    private final List<JInvLOVColumn> columns = new ArrayList<>();
    /**
     * Column name to property that receives that column's value in choose; insertion order is
     * kept.
     */
    private final Map<String, Property<?>> properties = new LinkedHashMap<>();
    private String sqlSelect;
    private IParameters parameters;
    private TaskContext taskContext;

    /**
     * The type argument is not stored; the first column added is the value column.
     */
    public void addColumn(String name, Class<?> type, String title, int width, Property<?> property) {
        columns.add(new JInvLOVColumn(name, title, width));
        if (property != null)
            properties.put(name, property);
    }

    public List<JInvLOVColumn> getColumnList() {
        return columns;
    }

    public String getSqlSelect() {
        return sqlSelect;
    }

    public void setSqlSelect(String sqlSelect) {
        this.sqlSelect = sqlSelect;
    }

    public IParameters getParameters() {
        return parameters;
    }

    public void setParameters(IParameters parameters) {
        this.parameters = parameters;
    }

    @Override
    public TaskContext getTaskContext() {
        // Uses its own task context when one is set, otherwise the interface's common one.
        return taskContext != null ? taskContext : super.getTaskContext();
    }

    public void setTaskContext(TaskContext taskContext) {
        this.taskContext = taskContext;
    }

    /**
     * Набор строк запроса: строка - столбец (в верхнем регистре) и значение
     */
    public SQLDataSet<Map<String, Object>> createDataSet() {
        XXIDataSet<Map<String, Object>> ds = new XXIDataSet<>(getTaskContext(), Map.class);
        // Labels are upper-cased so that lookups in choose and the table's field names, also
        // upper-cased, match whatever case the database returns.
        ds.setRowMapper((rs, n) -> {
            Map<String, Object> row = new LinkedHashMap<>();
            for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
                row.put(rs.getMetaData().getColumnLabel(i).toUpperCase(), rs.getObject(i));
            return row;
        });
        ds.setSQL(sqlSelect);
        List<String> binds = new ArrayList<>();
        // NamedParameters.parse collects into binds the variable names found in the query.
        NamedParameters.parse(sqlSelect, binds);
        for (String b : binds) {
            Matcher m = b == null ? null : P_N.matcher(b);
            // A positional name maps to a 0-based index: P2 takes parameters.getParameter(1).
            // Other names are resolved only when the parameters are ParametersByName; otherwise
            // that variable is left without a value.
            if (m != null && m.matches() && parameters != null)
                ds.setParameter(b, parameters.getParameter(Integer.parseInt(m.group(1)) - 1));
            else if (b != null && parameters instanceof ParametersByName)
                ds.setParameter(b, ((ParametersByName) parameters).getParameter(b));
        }
        return ds;
    }

    /**
     * Выбранная строка: значение - первый столбец, связанные свойства получают свои столбцы
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    void choose(Map<String, Object> row) {
        // Column 0 is the value column, so at least one column must have been added or get(0)
        // throws IndexOutOfBoundsException.
        setValue(row.get(columns.get(0).getName().toUpperCase()));
        // A bound column that is absent from the row sets its property to null.
        properties.forEach((n, p) -> ((Property) p).setValue(row.get(n.toUpperCase())));
    }

    @Override
    public void showChoiceList(ViewContext vc, String filterString, BiConsumer<Boolean, ILov<Object>> clb) {
        new FXFormLauncher(getTaskContext(), vc, ViewLOVController.class)
                .dialogMode(AbstractBaseController.FormModeEnum.VM_CHOICE)
                .dataObject(this)
                .initProperties(Collections.singletonMap(ViewLOVController.FILTER, filterString == null ? "" : filterString))
                .callback((ok, ctrl) -> {
                    // The value is not set here: ViewLOVController.onOK has already stored it
                    // through choose.
                    if (clb != null)
                        clb.accept(ok == AbstractBaseController.FormReturnEnum.RET_OK, this);
                })
                .doModal();
    }
}
