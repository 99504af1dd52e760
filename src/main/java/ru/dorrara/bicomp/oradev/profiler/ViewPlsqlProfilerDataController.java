/*
 * Shows the per-line profiler statistics of one PL/SQL profiler run, chosen by the RUN_NUMBER init
 * parameter, in a filterable table sorted by total time. init loads the run row first, because the
 * title, the data set filter and every percentage depend on it, and then binds the data set to the
 * table and hooks up the actions and cell renderers. Each fetched row is built by the inner row
 * mapper, which attaches the row's unit (cached by unit number) and one source line read from the
 * database. Tooltips on the unit, line and text columns are built lazily from the row and the
 * cached run.
 */
package ru.dorrara.bicomp.oradev.profiler;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.function.BiConsumer;

import javafx.event.Event;
import javafx.fxml.FXML;
import javafx.scene.control.TableCell;

import ru.dorrara.bicomp.stringconverter.ReadOnlyStringConverter;
import ru.dorrara.bicomp.util.ParamMap;
import ru.dorrara.bicomp.util.PojoUtil;
import ru.dorrara.dataset.DataSetException;
import ru.dorrara.dataset.IDataSet;
import ru.dorrara.dataset.IRowMapper;
import ru.dorrara.dataset.SQLDataSet;
import ru.dorrara.dataset.XXIDataSet;
import ru.dorrara.dataset.fx.DSFXAdapter;
import ru.dorrara.db.expr.SQLExpressionException;
import ru.dorrara.fx.form.AbstractBaseController;
import ru.dorrara.fx.form.ActionFactory;
import ru.dorrara.fx.form.FXFormLauncher;
import ru.dorrara.fx.form.JInvFXBrowserController;
import ru.dorrara.fx.form.JInvFXFormController;
import ru.dorrara.fx.form.controls.JInvTable;
import ru.dorrara.fx.form.controls.JInvTableColumn;
import ru.dorrara.fx.form.controls.JInvToolBar;
import ru.dorrara.fx.form.controls.JInvTooltipValue;
import ru.dorrara.fx.form.controls.renderer.JInvTableCell;
import ru.dorrara.icons.enums.FontAwesome;

public class ViewPlsqlProfilerDataController extends JInvFXBrowserController {

    @FXML
    private JInvTableColumn<PPlsqlProfilerData, String> UNIT_NAME;

    @FXML
    private JInvTableColumn<PPlsqlProfilerData, String> LINE_TEXT;

    @FXML
    private JInvTableColumn<PPlsqlProfilerData, Long> LINE;

    @FXML
    private JInvTable<PPlsqlProfilerData> PLSQL_PROFILER_DATA; // Основная таблица формы

    @FXML
    private JInvToolBar toolBar; // Основная панель кнопок

    /**
     * Holds only the rows of the current run; its filter and mapper are set in initDataSet, and
     * the table, doOperation and doFormResult all work on its current row.
     */
    private final XXIDataSet<PPlsqlProfilerData> dsPLSQL_PROFILER_DATA = new XXIDataSet<>();

    private final PPlsqlProfilerUnitTooltipConverter unitTooltipConverter = new PPlsqlProfilerUnitTooltipConverter();
    private final PPlsqlProfilerDataLineTooltipConverter lineTooltipConverter = new PPlsqlProfilerDataLineTooltipConverter();
    private final PPlsqlProfilerDataLineTextTooltipConverter lineTextTooltipConverter = new PPlsqlProfilerDataLineTextTooltipConverter();

    /**
     * Loaded by initRunNumber, and the title, the data set filter, showRunInfo,
     * getPPlsqlProfilerUnit and both percentage tooltips read it, so nothing may use it before
     * initRunNumber runs.
     */
    private PPlsqlProfilerRun run;
    /**
     * Cache of this run's units by UNIT_NUMBER, filled by getPPlsqlProfilerUnit; the code never
     * clears it, which holds only because run does not change after init.
     */
    private final Map<Long, PPlsqlProfilerUnit> unit = new HashMap<>();

    /**
     * Throws NullPointerException when RUN_NUMBER is absent and IllegalArgumentException when no
     * run row matches, so the form never opens without a run.
     */
    private void initRunNumber() throws Exception {
        Object rn = Objects.requireNonNull(getInitParameter("RUN_NUMBER"), "RUN_NUMBER required");

        SQLDataSet<PPlsqlProfilerRun> ds = populateDataSet(PPlsqlProfilerRun.class, "", "RUNID = ?", "", Arrays.asList(rn), 2);

        if (ds.isEmpty()) {
            throw new IllegalArgumentException(String.format("NO_DATA_FOUND, RUN_NUMBER=%s", rn));
        }

        run = ds.getFirstRow();
    }

    private void initDataSet() throws Exception {
        // Набор данных для управления таблицей
        dsPLSQL_PROFILER_DATA.setTaskContext(getTaskContext());
        dsPLSQL_PROFILER_DATA.setRowClass(PPlsqlProfilerData.class);
        // Rows with zero total time are dropped, and the run id is formatted into the predicate
        // text rather than bound as a parameter.
        dsPLSQL_PROFILER_DATA.setWherePredicat(String.format("TOTAL_TIME > 0 AND RUNID=%s", run.getRUNID()));
        dsPLSQL_PROFILER_DATA.setOrderBy("TOTAL_TIME DESC");
        // The custom mapper replaces the default entity mapping so that each row also gets its
        // unit and its source text.
        dsPLSQL_PROFILER_DATA.setRowMapper(new PPlsqlProfilerDataRowMapper());

        PojoUtil.getEntityMetaData(PPlsqlProfilerData.class).getRowMapper();
    }

    @Override
    protected void init() throws Exception {
        // Must come first: setTitle and initDataSet both read run.
        initRunNumber();

        setTitle(getBundleString("VIEW.TITLE", run.getRUNID(), run.getRUN_TOTAL_TIME_SEC()));

        initDataSet();

        // Binds the data set to the table, so initDataSet must have configured the data set before
        // this call.
        DSFXAdapter<PPlsqlProfilerData> dsfx = DSFXAdapter.bind(dsPLSQL_PROFILER_DATA, PLSQL_PROFILER_DATA, null, false);
        dsfx.setEnableFilter(true);

        initToolBar();

        PLSQL_PROFILER_DATA.setToolBar(toolBar);
        // Only view and refresh are wired here, so this form calls doOperation only with VM_SHOW.
        PLSQL_PROFILER_DATA.setAction(ActionFactory.ActionTypeEnum.VIEW, event -> doOperation(AbstractBaseController.FormModeEnum.VM_SHOW));
        PLSQL_PROFILER_DATA.setAction(ActionFactory.ActionTypeEnum.REFRESH, event -> doRefresh());

        // Adds an icon-only button to the filter toolbar that opens the run details through
        // showRunInfo.
        PLSQL_PROFILER_DATA.getFilterToolbar().getItems()
                .add(ActionFactory.createButton(FontAwesome.fa_info_circle, "", this::showRunInfo, getBundleString("RUNID_INFO")));

        // The unit column gets its own cell class for the unit tooltip, while the line and text
        // columns keep the table's cells and only add tooltips.
        UNIT_NAME.setCellFactory(column -> new PPlsqlProfilerUnitTableCell());
        LINE.setCellRenderer(new PPlsqlProfilerDataLineCellRenderer());
        LINE_TEXT.setCellRenderer(new PPlsqlProfilerDataLineTextCellRenderer());

        // Loading rows runs the row mapper, which calls the database for every row.
        doRefresh();
    }

    private void doRefresh() {
        PLSQL_PROFILER_DATA.executeQuery();
    }

    private void initToolBar() {
    }

    /**
     * A mode outside the switch, or no current row, leaves p null, and then no form opens.
     */
    private void doOperation(AbstractBaseController.FormModeEnum mode) {
        PPlsqlProfilerData p = null;

        switch (mode) {
            case VM_INS:
                p = new PPlsqlProfilerData();
                break;
            case VM_EDIT:
            case VM_SHOW:
            case VM_DEL:
                p = dsPLSQL_PROFILER_DATA.getCurrentRow();
                break;
        }

        if (p == null) {
            return;
        }

        // The modal form passes its result to doFormResult, which applies it to the data set.
        new FXFormLauncher(getTaskContext(), getViewContext(), EditPlsqlProfilerDataController.class).dataObject(p)
                .dialogMode(mode)
                .initProperties(this.getInitProperties())
                .callback(this::doFormResult)
                .modal(true).show();
    }

    /**
     * Only RET_OK changes the data set, and VM_SHOW has no branch, so viewing never alters rows;
     * the table gets focus back in every case.
     */
    private void doFormResult(AbstractBaseController.FormReturnEnum ok, JInvFXFormController<PPlsqlProfilerData> dctl) {
        if (AbstractBaseController.FormReturnEnum.RET_OK == ok) {
            switch (dctl.getFormMode()) {
                case VM_INS:
                    dsPLSQL_PROFILER_DATA.insertRow(dctl.getDataObject(), IDataSet.InsertRowModeEnum.AFTER_CURRENT, true);
                    break;
                case VM_EDIT:
                    // Edit and delete act on the current row, so they assume the selection did not
                    // move while the modal form was open.
                    dsPLSQL_PROFILER_DATA.updateCurrentRow(dctl.getDataObject());
                    break;
                case VM_DEL:
                    dsPLSQL_PROFILER_DATA.removeCurrentRow();
                    break;
            }
        }

        PLSQL_PROFILER_DATA.requestFocus();
    }

    /**
     * Shows the run already loaded by initRunNumber, read-only, without querying it again.
     */
    private void showRunInfo(Event ev) {
        new FXFormLauncher(this, EditPlsqlProfilerRunController.class)
            .dataObject(run)
            .dialogMode(AbstractBaseController.FormModeEnum.VM_SHOW)
            .doModal();
    }

    /**
     * Queries each unit number once and caches hits. A number with no unit row is not cached, so
     * every call queries it again and returns null. DataSetException is rethrown wrapped in
     * RuntimeException.
     */
    private PPlsqlProfilerUnit getPPlsqlProfilerUnit(long id) {
        if (!unit.containsKey(id)) {
            try {
                SQLDataSet<PPlsqlProfilerUnit> ds = populateDataSet(PPlsqlProfilerUnit.class, "", "RUNID = ? AND UNIT_NUMBER = ?", "",
                        Arrays.asList(run.getRUNID(), id), 2);

                if (!ds.isEmpty()) {
                    unit.put(id, ds.getFirstRow());
                }
            } catch (DataSetException ex) {
                throw new RuntimeException(ex);
            }
        }

        return unit.get(id);
    }

    private class PPlsqlProfilerUnitTableCell extends TableCell<PPlsqlProfilerData, String> {

        @Override
        protected void updateItem(String item, boolean empty) {
            super.updateItem(item, empty);

            // The tooltip is made once per cell and kept when the cell is reused for other rows,
            // because its supplier reads the cell's current row at call time and its condition
            // hides it on empty cells.
            if (!empty && getTooltip() == null) {
                setTooltip(new JInvTooltipValue<>(
                        () -> getTableRow().getItem().getUNIT(),
                        () -> !isEmpty() && getItem() != null,
                        unitTooltipConverter));
            }

            // Empty cells and null names get null text, so a reused cell does not keep the
            // previous row's text.
            if (!empty && item != null) {
                setText(item);
            } else {
                setText(null);
            }
        }
    }

    private class PPlsqlProfilerDataLineCellRenderer implements BiConsumer<JInvTableCell<PPlsqlProfilerData, Long>, Long> {

        @Override
        public void accept(JInvTableCell<PPlsqlProfilerData, Long> cell, Long line) {
            // A null line gets no tooltip, and a tooltip once set serves every row the cell shows
            // later.
            if (line == null) return;

            if (cell.getTooltip() == null) {
                cell.setTooltip(new JInvTooltipValue<>(
                        () -> cell.getTableRow().getItem(),
                        () -> !cell.isEmpty() && cell.getItem() != null,
                        lineTooltipConverter));
            }
        }
    }

    private class PPlsqlProfilerUnitTooltipConverter extends ReadOnlyStringConverter<PPlsqlProfilerUnit> {

        private final DateTimeFormatter fmt = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm:ss");

        @Override
        public String toString(PPlsqlProfilerUnit obj) {
            // perc holds the percentage times 1000 as an integer, shown with scale 3: a unit total
            // of 250 out of a run total of 1000 gives 25000, printed as 25.000%. A run total of
            // zero leaves perc at 0 and avoids dividing by zero.
            long perc = 0;
            if (run.getRUN_TOTAL_TIME() > 0) {
                perc = (100_000 * obj.getTOTAL_TIME()) / run.getRUN_TOTAL_TIME();
            }

            // Times are printed with scale 9, so a raw TOTAL_TIME of 1500000000 shows as
            // 1.500000000.
            return String.format("Owner: %s\nName: %s\nType: %s\nTimestamp: %s\nTotal time: %.9f (%.3f%%)",
                    obj.getUNIT_OWNER(),
                    obj.getUNIT_NAME(),
                    obj.getUNIT_TYPE(),
                    fmt.format(obj.getUNIT_TIMESTAMP()),
                    BigDecimal.valueOf(obj.getTOTAL_TIME(), 9),
                    BigDecimal.valueOf(perc, 3));
        }
    }

    private class PPlsqlProfilerDataLineTooltipConverter extends ReadOnlyStringConverter<PPlsqlProfilerData> {

        @Override
        public String toString(PPlsqlProfilerData data) {
            // Uses the same percentage scheme as the unit tooltip, applied to the line's total
            // time.
            long perc = 0;
            if (run.getRUN_TOTAL_TIME() > 0) {
                perc = (100_000 * data.getTOTAL_TIME()) / run.getRUN_TOTAL_TIME();
            }

            // The average is total divided by occurrences with integer division, so 900 over 3
            // gives 300, printed as 0.000000300. With zero occurrences it falls back to the
            // midpoint of min and max: 100 and 301 give 200.
            return String.format("Line: %d\nTotal time: %.9f (%.3f%%)\nMinTime: %.9f\nAvgTime: %.9f\nMaxTime: %.9f",
                    data.getLINE(),
                    BigDecimal.valueOf(data.getTOTAL_TIME(), 9),
                    BigDecimal.valueOf(perc, 3),
                    BigDecimal.valueOf(data.getMIN_TIME(), 9),
                    BigDecimal.valueOf(data.getTOTAL_OCCUR() == 0 ? (data.getMIN_TIME() + data.getMAX_TIME()) / 2 : data.getTOTAL_TIME() / data.getTOTAL_OCCUR(), 9),
                    BigDecimal.valueOf(data.getMAX_TIME(), 9));
        }
    }

    private class PPlsqlProfilerDataLineTextCellRenderer implements BiConsumer<JInvTableCell<PPlsqlProfilerData, String>, String> {

        @Override
        public void accept(JInvTableCell<PPlsqlProfilerData, String> cell, String text) {
            if (text == null) return;

            // Same lazy tooltip scheme as the line column, with its text coming from
            // lineTextTooltipConverter.
            if (cell.getTooltip() == null) {
                cell.setTooltip(new JInvTooltipValue<>(
                        () -> cell.getTableRow().getItem(),
                        () -> !cell.isEmpty() && cell.getItem() != null,
                        lineTextTooltipConverter));
            }
        }
    }

    /**
     * Calls UTIL_TRACE.GetSourceCode10 with the unit and line on every conversion and caches
     * nothing, unlike the single stored line that the row mapper fetches.
     */
    private class PPlsqlProfilerDataLineTextTooltipConverter extends ReadOnlyStringConverter<PPlsqlProfilerData> {

        @Override
        public String toString(PPlsqlProfilerData data) {
            ParamMap pm = new ParamMap();
            pm.putPojo(data.getUNIT(), "UNIT");
            pm.put("LINE", data.getLINE());

            try {
                pm.exec(ViewPlsqlProfilerDataController.this, "UTIL_TRACE.GetSourceCode10");
            } catch (SQLExpressionException ex) {
                // A failed call shows the error message as the tooltip text instead of throwing.
                return ex.getMessage();
            }

            return pm.getString("TEXT");
        }
    }

    /**
     * Each mapped row costs one database call for its source line, plus one for its unit the first
     * time that unit number appears.
     */
    private class PPlsqlProfilerDataRowMapper implements IRowMapper<PPlsqlProfilerData> {

        @Override
        public PPlsqlProfilerData mapRow(ResultSet rs, int rowNum) throws SQLException {
            PPlsqlProfilerData p = new PPlsqlProfilerData();
            // getLong returns 0 for SQL NULL, so missing numbers become 0, not null.
            p.setRUNID(rs.getLong("RUNID"));
            p.setUNIT_NUMBER(rs.getLong("UNIT_NUMBER"));
            p.setLINE(rs.getLong("LINE#"));
            p.setTOTAL_TIME(rs.getLong("TOTAL_TIME"));
            p.setTOTAL_OCCUR(rs.getLong("TOTAL_OCCUR"));
            p.setMIN_TIME(rs.getLong("MIN_TIME"));
            p.setMAX_TIME(rs.getLong("MAX_TIME"));

            // Comes from the controller's unit cache and is null when the run has no such unit.
            PPlsqlProfilerUnit unit = getPPlsqlProfilerUnit(p.getUNIT_NUMBER());
            p.setUNIT(unit);
            p.setLINE_TEXT(getPPlsqlProfilerUnitString(unit, p.getLINE()));

            return p;
        }

        private String getPPlsqlProfilerUnitString(PPlsqlProfilerUnit unit, Long line) {
            ParamMap pm = new ParamMap();
            pm.putPojo(unit, "UNIT");
            pm.put("LINE", line);

            try {
                // The unit is passed as a bean under UNIT, and the source text is read back from
                // TEXT.
                pm.exec(ViewPlsqlProfilerDataController.this, "UTIL_TRACE.GetSourceCode");
            } catch (SQLExpressionException ex) {
                // A failed call stores the error message as the line text, so one bad row does not
                // stop the query.
                return ex.getMessage();
            }

            return pm.getString("TEXT");
        }
    }
}
