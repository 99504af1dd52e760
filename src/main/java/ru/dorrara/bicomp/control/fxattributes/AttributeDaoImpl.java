/*
 * Wires the name and value fields of the attribute form for an entity controller. Setting idAttr
 * runs postChangeIdAttr, which loads that attribute's constraints, stores its SQL statement,
 * attaches a pattern decorator to the value text and, when SQL is present, a value list built from
 * the query's column metadata. Values are checked through a PL/SQL call. The value query's named
 * parameters are read from the edited data object. Multi-value attributes get a list that appends
 * the chosen value to the typed text.
 */
package ru.dorrara.bicomp.control.fxattributes;

import java.net.URL;
import java.sql.PreparedStatement;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;

import javafx.beans.property.Property;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.Label;
import javafx.scene.control.Tooltip;

import org.slf4j.LoggerFactory;

import ru.dorrara.bicomp.util.PojoUtil;
import ru.dorrara.bicomp.util.TextFieldPatternDecorator;
import ru.dorrara.dataset.IParameters;
import ru.dorrara.dataset.ParametersByName;
import ru.dorrara.dataset.parser.SQLParser;
import ru.dorrara.db.expr.SQLExpressionException;
import ru.dorrara.db.expr.SQLExpressionFactory;
import ru.dorrara.fx.form.AbstractBaseController;
import ru.dorrara.fx.form.JInvFXEntityController;
import ru.dorrara.fx.form.ViewContext;
import ru.dorrara.fx.form.controls.JInvTextField;
import ru.dorrara.fx.form.lov.ILov;
import ru.dorrara.fx.form.lov.JInvEntityLov;
import ru.dorrara.fx.form.lov.JInvLOV;
import ru.dorrara.meta.IEntityMetaData;
import ru.dorrara.meta.IEntityProperty;
import ru.dorrara.tc.TaskContext;
import ru.dorrara.utils.S;

public class AttributeDaoImpl implements IAttributeDao {

    private final JInvFXEntityController<IPTrnAttrView> ctrl;
    /**
     * Central state: every change, including one to null, reruns postChangeIdAttr.
     */
    private final Property<Long> idAttr = new SimpleObjectProperty();
    /**
     * Holds the CSTMT of the current attribute's constraints, or null when no attribute is set.
     */
    private final StringProperty cSqlStmt = new SimpleStringProperty();
    private JInvTextField tfName;
    private JInvTextField tfValue;
    private TextFieldPatternDecorator valueDecorator;
    private static final ResourceBundle BUNDLE = AbstractBaseController.getResourceBundle(AttributeDaoImpl.class);

    /**
     * The listener is registered here, before any value is set, so the edit-mode assignment in the
     * public constructor already configures the value field.
     */
    private AttributeDaoImpl(final JInvFXEntityController<IPTrnAttrView> controller) {
        ctrl = controller;
        idAttr.addListener(this::postChangeIdAttr);
    }

    /**
     * Setup depends on the form mode. Insert gives the name field an attribute list. Edit disables
     * the name and loads idAttr from the data object. Both bind the value validator. Other modes
     * only store the fields.
     */
    public AttributeDaoImpl(final JInvTextField name, final JInvTextField value) {
        this((JInvFXEntityController) name.getController());
        tfName = name;
        tfValue = value;

        if (ctrl.getFormMode() == AbstractBaseController.FormModeEnum.VM_INS) {
            name.setLOV(createNameLov(), true);
        }

        if (ctrl.getFormMode() == AbstractBaseController.FormModeEnum.VM_EDIT) {
            name.setDisable(true);
            idAttr.setValue(ctrl.getDataObject().getID_ATTR());
        }

        if (ctrl.getFormMode() == AbstractBaseController.FormModeEnum.VM_INS
                || ctrl.getFormMode() == AbstractBaseController.FormModeEnum.VM_EDIT) {
            ctrl.getValidMan().bindValidators2Control(value, new EditorValidatorImpl(this));
        }

    }

    /**
     * Lists PTrnAttrLst entities by CNAME, sorted by CNAME. An optional filter and its parameters
     * are read from the controller's init parameters.
     */
    private JInvEntityLov<PTrnAttrLst, ?> createNameLov() {
        final JInvEntityLov<PTrnAttrLst, ?> lov = new JInvEntityLov(PTrnAttrLst.class, "CNAME");
        lov.setTaskContext(ctrl.getTaskContext());
        lov.setChoiceOrderBy("CNAME");
        if (ctrl.getInitParameter(Parameters.TRN_ATTR_LST_WHERE) != null) {
            lov.setFilter((String) ctrl.getInitParameter(Parameters.TRN_ATTR_LST_WHERE));
        }
        if (ctrl.getInitParameter(Parameters.TRN_ATTR_LST_WHERE_PARAM) != null) {
            lov.setParameters((IParameters) ctrl.getInitParameter(Parameters.TRN_ATTR_LST_WHERE_PARAM));
        }
        lov.entityValueProperty().addListener(this::changeNameLov);
        return lov;
    }

    /**
     * A cleared choice writes null to both the entity's ID_ATTR and idAttr. The entity is updated
     * before idAttr fires its listener.
     */
    private void changeNameLov(ObservableValue<? extends PTrnAttrLst> v, PTrnAttrLst o, PTrnAttrLst n) {
        final Long id = n == null ? null : n.getID_ATTR();
        ctrl.getFXEntity().setValue("ID_ATTR", id);
        idAttr.setValue(id);
    }

    @Override
    public String getStrSql() {
        return cSqlStmt.get();
    }

    @Override
    public Map<String, String> getMetaData(String sqlStr) throws SQLException {
        return getMetaDataMap(ctrl.getTaskContext(), sqlStr);
    }

    /**
     * Sends id and val to IDOC_UTIL.Check_Trn_Attr and reads ok and errm back from the same map.
     * It returns true only when ok equals 1; otherwise errm, the expression error, or ATTR_NOT_SET
     * when no attribute is chosen is appended to error.
     */
    @Override
    public boolean checkAttrValue(String value, StringBuilder error) {
        boolean ok = false;
        if (idAttr.getValue() != null) {
            final Map<String, Object> param = new HashMap();
            param.put("id", idAttr.getValue());
            param.put("val", value);
            try {
                ctrl.executeSQLExpression(PLSQL_URL, "IDOC_UTIL.Check_Trn_Attr", param);
                if (((Long) param.get("ok")) == 1) {
                    ok = true;
                } else {
                    error.append(param.get("errm"));
                }
            } catch (SQLExpressionException ex) {
                error.append(ex.getMessage());
            }
        } else {
            error.append(BUNDLE.getString("ATTR_NOT_SET"));
        }
        return ok;
    }

    @Override
    public Property<Long> idAttrProperty() {
        return idAttr;
    }

    /**
     * With no label on the value field this does nothing. Otherwise the text switches between
     * CVALUE and CVALUE_MULTI, and a tooltip is shown only in the multi case.
     */
    private void updateValueLabel(boolean multi) {
        final Label label = tfValue.getLabel();
        if (label == null) {
            return;
        }
        label.setText(BUNDLE.getString(multi ? "CVALUE_MULTI" : "CVALUE"));
        label.setTooltip(multi ? new Tooltip(BUNDLE.getString("CVALUE_MULTI_TOOLTIP")) : null);
    }

    /**
     * The old decorator is detached first so patterns from earlier attributes do not stack on the
     * value text.
     */
    private void postChangeIdAttr(ObservableValue<? extends Number> v, Number o, Number n) {
        if (valueDecorator != null) {
            tfValue.textProperty().removeListener(valueDecorator);
            valueDecorator = null;
        }
        PTrnAttrConstraints cons = null;
        JInvLOV lov = null;
        if (n != null) {
            // Constraints are loaded for the new id, and their CSTMT becomes the SQL used below
            // and returned by getStrSql.
            cons = new PTrnAttrConstraints().execute(ctrl.getTaskContext(), true, n);
            cSqlStmt.set(cons.getCSTMT());
            if (cons.getCREGULAR() != null) {
                valueDecorator = new TextFieldPatternDecorator(cons.getCREGULAR());
                tfValue.textProperty().addListener(valueDecorator);
            }
            if (getStrSql() != null && !getStrSql().isEmpty()) {
                try {
                    lov = createValueLov(ctrl.getTaskContext(), getStrSql(), cons.is_MultiValue(), new ParamValueLov());
                } catch (SQLException ex) {
                    ctrl.handleException(ex);
                }
            }
        } else {
            // Clearing the attribute clears the SQL, and the lines below remove the value list.
            cSqlStmt.set(null);
        }
        // Runs on every change, so a null lov removes any earlier list from the value field.
        tfValue.setLOV(lov, false);
        // The multi label is used only when a list was actually built for a multi-value attribute.
        updateValueLabel(lov != null && cons != null && cons.is_MultiValue());
    }

    /**
     * Resolves named parameters of the value LOV from the edited data object.
     */
    private class ParamValueLov implements ParametersByName {

        @Override
        public Object getParameter(String parameterName) {

            if ("TABLE.iTrnNum".equalsIgnoreCase(parameterName)) {
                return getDataObjectPropertyValue("INUM", parameterName);
            } else if ("TABLE.iTrnANum".equalsIgnoreCase(parameterName)) {
                return getDataObjectPropertyValue("IANUM", parameterName);
            }

            LoggerFactory.getLogger(this.getClass()).warn("Parameter not supported: {}", parameterName);
            return null;
        }

        /**
         * Reads the named property through the entity metadata of the data object's runtime class.
         * A missing data object or property logs a warning and yields null.
         */
        private Object getDataObjectPropertyValue(String name, String parameterName) {
            Object data = ctrl.getDataObject();
            if (data != null) {
                final IEntityMetaData<Object> emd = PojoUtil.getEntityMetaData((Class) data.getClass());
                final IEntityProperty<Object, ?> prop = emd.getProperty(name);
                if (prop != null) {
                    return prop.invokeGetter(data);
                }
            }
            LoggerFactory.getLogger(this.getClass()).warn("Parameter is not set: {}", parameterName);
            return null;
        }
    }

    /**
     * Prefixes the marker, prepares the parser's explain-plan form of the query and reads each
     * column's label and Java class name from the statement metadata; no query is run here.
     * LinkedHashMap keeps the query's column order, and try-with-resources closes the statement.
     */
    protected static Map<String, String> getMetaDataMap(TaskContext tc, String sqlStr) throws SQLException {
        final SQLParser sp = new SQLParser(REPLACE_CONSTANTS_FALSE + sqlStr);
        try (final PreparedStatement pstmt = tc.getConnection().prepareStatement(sp.prepareExplainPlanSql())) {
            final Map<String, String> map = new LinkedHashMap();
            final ResultSetMetaData metaData = pstmt.getMetaData();
            for (int col = 1; col <= metaData.getColumnCount(); col++) {
                map.put(metaData.getColumnLabel(col), metaData.getColumnClassName(col));
            }
            return map;
        }
    }

    /**
     * Wraps the query so each source column gets a fixed alias. For example, a query returning
     * NAME and CODE becomes the marker followed by SELECT "NAME" AS col1,"CODE" AS col2 FROM
     * (query), with NAME and CODE kept as the column headings. A multi-value list is used when
     * requested.
     */
    public static JInvLOV createValueLov(TaskContext tc, String sqlStr, boolean multiValue, IParameters param) throws SQLException {
        final JInvLOV lov = multiValue ? new JInvAppenderLov() : new JInvLOV();
        lov.setTaskContext(tc);

        final List<String> cols = new LinkedList();
        final AtomicInteger i = new AtomicInteger(0);
        final Map<String, String> metaDataMap = getMetaDataMap(tc, sqlStr);
        metaDataMap.forEach((key, value) -> {

            // incrementAndGet starts the numbering at 1, so i.get() equals the map size only for
            // the last column. That column gets 800 as the fourth argument and all earlier ones
            // get -1.
            final String col = "col" + i.incrementAndGet();
            // Double quotes keep the source labels exactly as reported, including case.
            cols.add(String.format("\"%s\" AS %s", key, col));
            lov.addColumn(col, value.getClass(), key, i.get() == metaDataMap.size() ? 800 : -1, null);
        });

        lov.setSqlSelect(String.format("%s SELECT %s FROM (%s)",
                REPLACE_CONSTANTS_FALSE,
                cols.stream().collect(Collectors.joining(",")), sqlStr));

        lov.setParameters(param);

        return lov;
    }

    /**
     * Just allow choice multiply attributes, by appending both input and choiced
     * items to result replace value.
     */
    private static class JInvAppenderLov extends JInvLOV {

        /**
         * The caller's callback, which is invoked only after the appended value is set.
         */
        private BiConsumer<Boolean, ILov<Object>> original;
        private String val;
        
        @Override
        public void showChoiceList(ViewContext vc, String filterString, BiConsumer<Boolean, ILov<Object>> clb) {
            // Remembers the typed text and callback, then opens the list with an empty filter so
            // the typed text does not narrow the choices.
            original = clb;
            val = filterString;
            super.showChoiceList(vc, "", (ok, lv) -> postShowChoiceList(ok));
        }

        private void postShowChoiceList(Boolean ok) {
            // On OK with non-empty typed text the value becomes "typed, chosen"; for example, "A"
            // typed and "B" chosen gives "A, B". The caller's callback runs in every case.
            if (ok && S.isNotNullOrEmpty(val)) {
                setValue(String.format("%s, %s", val, getValue()));
            }
            original.accept(ok, this);
        }

    }

    /**
     * Keys that createNameLov looks up among the controller's init parameters.
     */
    public enum Parameters {
        TRN_ATTR_LST_WHERE, TRN_ATTR_LST_WHERE_PARAM;
    }

    private static final URL PLSQL_URL = SQLExpressionFactory.getDefaultSQLExpressionUrl(AttributeDaoImpl.class);
    /**
     * Prefixed to every query passed to SQLParser and to the value list's select.
     */
    private static final String REPLACE_CONSTANTS_FALSE = "/*inv:replace_constants=false*/";
    
        /**
         * Prints, after a terminal colour escape, the explain-plan SQL the parser produces for a
         * sample two-row union that ends in a block comment.
         */
        public static void main(String[] args) {
        System.out.println("\u001B[35mOK");
        
        SQLParser sp = new SQLParser(REPLACE_CONSTANTS_FALSE +" select 'Стандартное' FROM dual\n"
                + "union all\n"
                + "select 'Продленное' FROM dual\n"
                + "/*\n"
                + "http://tracker.example:8080/browse/XXIKERNEL-9087\n"
                + "*/");
        System.out.println("\u001B[35m=>" +sp.prepareExplainPlanSql());
                
        
    }
}
