/*
 * Runs a detail table of rows that link the current master row to objects identified by category
 * and number. init attaches the create, view, edit and delete actions, when a toolbar is given,
 * and always attaches refresh. Each of the four actions reaches doOperationCatGr, which either
 * builds a new row from the master row or takes the current detail row. It then passes a NOT IN
 * expression from getObgWhere to a modal CGChoicePaneController, so that objects already linked to
 * the master row are left out of the choice. createMasterFilterModifier supplies CGFilterModifier,
 * which adds an F7 group with a category item and then a number item. The number list reads the
 * category control through the shared obcLov field, so the category item must be created first.
 */
package ru.dorrara.bicomp.control.fxcglistpane;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.function.BiConsumer;

import javax.persistence.Table;

import ru.dorrara.bicomp.control.AbstractDetailTableController;
import ru.dorrara.bicomp.control.AbstractDetailTableFilterModifier;
import ru.dorrara.bicomp.lov.PObgObcLov;
import ru.dorrara.bicomp.pojo.PObc;
import ru.dorrara.bicomp.table.JInvTableCatGr;
import ru.dorrara.bicomp.util.PojoUtil;
import ru.dorrara.dataset.IDataSetLink;
import ru.dorrara.dataset.SQLExpression;
import ru.dorrara.dataset.fx.DSFXAdapter;
import ru.dorrara.dataset.fx.F7FilterGroup;
import ru.dorrara.dataset.fx.F7FilterItem;
import ru.dorrara.db.entity.RegisterEnum;
import ru.dorrara.fx.form.AbstractBaseController;
import ru.dorrara.fx.form.ActionFactory;
import ru.dorrara.fx.form.FXFormLauncher;
import ru.dorrara.fx.form.ViewContext;
import ru.dorrara.fx.form.controls.IJInvControl;
import ru.dorrara.fx.form.controls.JInvTextField;
import ru.dorrara.fx.form.controls.JInvToolBar;
import ru.dorrara.fx.form.lov.ILov;
import ru.dorrara.fx.form.lov.JInvEntityLov;
import ru.dorrara.meta.IEntityMetaData;
import ru.dorrara.meta.IEntityProperty;
import ru.dorrara.utils.U;

/**
 * Контроллер детальной таблицы связей строки главной таблицы с объектами (категория/номер).
 * Добавляет в фильтр F7 группу с выбором категории и номера объекта,
 * список номеров ограничивается введённой категорией.
 */
public class ViewIPcgController<S extends IPcg> extends AbstractDetailTableController<S> {

    /**
     * Maps each column placed before NOT IN to the column selected at the same position in the
     * subquery. It is filled once in the constructor, and getObgWhere builds both column lists
     * from one pass over it, which keeps each pair aligned.
     */
    private final Map<String, String> mapObgKeys;

    public ViewIPcgController(JInvTableCatGr<S> tableCatGr, Class<S> rowClass) {
        super(tableCatGr, rowClass);
        mapObgKeys = getIdProxyColumns(IPcg.class, rowClass);
    }

    @Override
    public void init(
            DSFXAdapter<?> dsfxMasterTable, JInvToolBar toolBar, boolean autoRequery)
            throws Exception {

        // The base init runs first, and the actions below are then set on the same table view.
        init(dsfxMasterTable, autoRequery);

        // With no toolbar, none of the four edit actions is set, and only REFRESH is registered.
        if (toolBar != null) {
            getTableView().setToolBar(toolBar);

            // Each handler receives the master adapter itself, so doOperationCatGr reads the
            // master's current row when the action fires, not when init runs.
            getTableView().setAction(ActionFactory.ActionTypeEnum.CREATE,
                    event -> doOperationCatGr(AbstractBaseController.FormModeEnum.VM_INS, dsfxMasterTable));
            getTableView().setAction(ActionFactory.ActionTypeEnum.VIEW,
                    event -> doOperationCatGr(AbstractBaseController.FormModeEnum.VM_SHOW, dsfxMasterTable));
            getTableView().setAction(ActionFactory.ActionTypeEnum.UPDATE,
                    event -> doOperationCatGr(AbstractBaseController.FormModeEnum.VM_EDIT, dsfxMasterTable));
            getTableView().setAction(ActionFactory.ActionTypeEnum.DELETE,
                    event -> doOperationCatGr(AbstractBaseController.FormModeEnum.VM_DEL, dsfxMasterTable));
        }

        // Refresh is registered whether or not a toolbar exists, and it re-runs the detail query.
        getTableView().setAction(ActionFactory.ActionTypeEnum.REFRESH,
                event -> getTableView().executeQuery());
    }

    /**
     * Определить выражение WHERE, исключающее объекты, уже связанные с выбранной строкой главной таблицы:
     * ((ключи) NOT IN (SELECT ключи FROM таблица WHERE NULL IS NULL AND связь=:связь ...)), значения связей - его параметры
     *
     * @param rowParent выбранная строка главной таблицы
     */
    private SQLExpression getObgWhere(Object rowParent) {
        // Both lists get a leading comma that substring(1) strips. For example, keys {A=X, B=Y}
        // give "(A,B) NOT IN (SELECT X,Y FROM T WHERE NULL IS NULL AND P=:P)".
        StringBuilder s1 = new StringBuilder();
        // The map needs at least one entry, because with none, substring(1) on an empty builder
        // throws StringIndexOutOfBoundsException.
        StringBuilder s2 = new StringBuilder();
        mapObgKeys.forEach((k, v) -> {
            s1.append(",").append(k);
            s2.append(",").append(v);
        });
        StringBuilder sb = new StringBuilder("(").append(s1.substring(1)).
                append(") NOT IN (SELECT ").append(s2.substring(1)).append(" FROM ");

        // The subquery's table name comes from the row class's javax.persistence @Table
        // annotation. A row class without that annotation makes getAnnotation return null, and
        // tab.name() then throws NullPointerException.
        Table tab = getRowClass().getAnnotation(Table.class);
        // NULL IS NULL is always true, so each join condition can be appended with a leading AND.
        // With no join entries, the subquery selects every row of the table.
        sb.append(tab.name()).append(" WHERE NULL IS NULL");
        // Each value is bound as a parameter named after its column.
        joinMap.forEach((p, f) -> sb.append(" AND ").append(p.getName()).append("=:").append(p.getName()));
        sb.append(")");

        SQLExpression where = new SQLExpression(sb.toString());
        // Parameters are bound only after the SQL text is complete, and each value is computed by
        // applying the join function to the master row.
        joinMap.forEach((p, f) -> where.setParameter(p.getName(), f.apply(rowParent)));
        return where;
    }

    /**
     * Открыть форму обработки данных таблицы
     *
     * @param mode       режим обработки (Создание/Просмотр/Правка/Удаление)
     * @param dsfxParent адаптер DataSet главной таблицы
     */
    protected void doOperationCatGr(AbstractBaseController.FormModeEnum mode, DSFXAdapter<?> dsfxParent) {

        // p stays null when an insert has no master row selected, or when show, edit or delete has
        // no detail row selected, and in those cases no form opens.
        S p = null;
        Object rowParent = dsfxParent.getCurRow();

        if (mode == AbstractBaseController.FormModeEnum.VM_INS && rowParent != null) {
            // For an insert, the new row is built from the master row.
            p = newPojo(rowParent);
        } else if (U.in(mode, AbstractBaseController.FormModeEnum.VM_SHOW,
                AbstractBaseController.FormModeEnum.VM_EDIT, AbstractBaseController.FormModeEnum.VM_DEL)) {
            // For show, edit and delete, the form works on the row currently selected in the
            // detail table.
            p = getTableView().getDataSetAdapter().getCurRow();
        }

        if (p != null) {
            Map<String, Object> param = new HashMap<>();

            // The exclusion expression is built for every mode, so the choice form never offers
            // objects already linked to the current master row.
            SQLExpression where = getObgWhere(dsfxParent.getCurRow());
            if (where != null) {
                param.put(CGChoicePaneController.Parameters.OBG_WHERE_EXPRESSION.name(), where);
            }
            // The form is modal, and doOperationResult receives its outcome.
            new FXFormLauncher(dsfxParent.getTaskContext(), getTableView().getController().getViewContext(),
                    CGChoicePaneController.class).dataObject(p).dialogMode(mode).initProperties(param).
                    callback(this::doOperationResult).modal(true).show();
        }
    }

    @Override
    public DSFXAdapter.IFilterModifier createMasterFilterModifier() {
        return new CGFilterModifier(getDataSetLink());
    }

    class CGFilterModifier extends AbstractDetailTableFilterModifier {
        /**
         * This field is assigned in createCatItem and read by PObgObcPredicatedLov. The number
         * list therefore depends on the category item having been created, and each modifyBefore
         * call replaces it.
         */
        private JInvEntityLov<PObc, Long> obcLov;

        public CGFilterModifier(IDataSetLink<?> linkMasterDetail) {
            super(linkMasterDetail);
        }

        @Override
        public void modifyBefore(Map<F7FilterGroup, Set<F7FilterItem>> filterMap) {
            // The inherited items set is replaced on every call. A LinkedHashSet keeps insertion
            // order, so the category item stays ahead of the number item.
            items = new LinkedHashSet<>();
            filterMap.put(new F7FilterGroup("CG", RESOURCE.getString("CG_TITLE"), 101), items);

            IEntityMetaData<IPcg> em = PojoUtil.getEntityMetaData(ViewIPcgController.this.getRowClass());
            // The category item must be created before the number item, because its LOV is what
            // the number LOV reads.
            items.add(createCatItem(em));
            items.add(createNumItem(em));
        }

        private F7FilterItem createCatItem(IEntityMetaData<IPcg> metadata) {
            IEntityProperty<IPcg, ?> ep = metadata.getProperty("IOBGCAT");
            IEntityProperty<IPcg, ?> proxyFor = ep.getProxyFor();
            // When IOBGCAT is a proxy property, the filter uses the name of the property it stands
            // for. Otherwise it uses IOBGCAT's own name.
            F7FilterItem ci = new F7FilterItem()
                    .column(proxyFor == null ? ep.getName() : proxyFor.getName())
                    .caseSensetiveMode(RegisterEnum.UNKNOWN_CASE)
                    .indexSearchAllowed(true)
                    .type(Long.class)
                    .label(RESOURCE.getString("F7_IOBGCAT_LABEL"));

            obcLov = new JInvEntityLov<>(PObc.class);
            obcLov.setTaskContext(ViewIPcgController.this.getTableView().getController().getTaskContext());
            ci.setLov(obcLov);
            return ci;
        }

        private F7FilterItem createNumItem(IEntityMetaData<IPcg> metadata) {
            IEntityProperty<IPcg, ?> ep = metadata.getProperty("IOBGNUM");
            IEntityProperty<IPcg, ?> proxyFor = ep.getProxyFor();
            // The column is resolved in the same way as for the category item, here using
            // IOBGNUM's proxy target when it has one.
            F7FilterItem ci = new F7FilterItem()
                    .column(proxyFor == null ? ep.getName() : proxyFor.getName())
                    .caseSensetiveMode(RegisterEnum.UNKNOWN_CASE)
                    .indexSearchAllowed(true)
                    .type(Long.class)
                    .label(RESOURCE.getString("F7_IOBGNUM_LABEL"));

            PObgObcPredicatedLov lov = new PObgObcPredicatedLov();
            lov.setTaskContext(ViewIPcgController.this.getTableView().getController().getTaskContext());
            ci.setLov(lov);
            return ci;
        }

        class PObgObcPredicatedLov extends PObgObcLov {
            @Override
            public void showChoiceList(ViewContext vc, String filterString, BiConsumer<Boolean, ILov<Long>> clb) {
                // The category is read from the text of the category LOV's control, and only a
                // JInvTextField is examined. For any other control, the list is shown
                // unrestricted.
                Integer cat = null;
                IJInvControl control = obcLov.getControl();
                if (control instanceof JInvTextField) {
                    try {
                        // For example, the text "12" gives cat 12 and the predicate "IOBGCAT=12".
                        // Empty or non-numeric text, and also null (Integer.parseInt(null) throws
                        // NumberFormatException), leaves cat null.
                        cat = Integer.parseInt(((JInvTextField) control).getText());
                    } catch (NumberFormatException e) {
                        // категория не задана числом - список без ограничения
                    }
                }
                // The predicate is set again on every call, and null clears it, so a restriction
                // from an earlier category does not carry over.
                if (cat != null) {
                    setWherePredicat(String.format("IOBGCAT=%d", cat));
                } else {
                    setWherePredicat(null);
                }
                super.showChoiceList(vc, filterString, clb);
            }
        }

    }

    /**
     * This static field is declared last but is used only inside instance methods, so it is
     * already initialised whenever those methods run.
     */
    private static final ResourceBundle RESOURCE = AbstractBaseController.getResourceBundle(ViewIPcgController.class);
}
