/*
 * Shows transaction attribute rows as a detail table that follows a master table, and adds an
 * attribute filter to the master table's filter form. Toolbar actions open a modal edit dialog
 * through doOperationTrnAttr, which picks the row to work on and passes a SQL condition from
 * getTrnAttrLstWhere that excludes attributes the master row already has. The filter modifier adds
 * two items: an attribute combo box backed by the list cached by getTrnAttrList, and a value
 * chooser whose list of values is built from the attribute chosen in that combo. An attribute must
 * be chosen in the combo before the value chooser is opened.
 */
package ru.dorrara.bicomp.control.fxattributes;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.function.BiConsumer;

import javax.persistence.Table;

import ru.dorrara.bicomp.control.AbstractDetailTableController;
import ru.dorrara.bicomp.control.AbstractDetailTableFilterModifier;
import ru.dorrara.bicomp.stringconverter.ListStringConverter;
import ru.dorrara.bicomp.table.JInvTableTrnAttr;
import ru.dorrara.bicomp.util.JInvComboBoxUtil;
import ru.dorrara.bicomp.util.PojoUtil;
import ru.dorrara.dataset.DataSetException;
import ru.dorrara.dataset.IDataSetLink;
import ru.dorrara.dataset.SQLDataSet;
import ru.dorrara.dataset.fx.DSFXAdapter;
import ru.dorrara.dataset.fx.F7FilterGroup;
import ru.dorrara.dataset.fx.F7FilterItem;
import ru.dorrara.db.entity.RegisterEnum;
import ru.dorrara.fx.form.AbstractBaseController;
import ru.dorrara.fx.form.ActionFactory;
import ru.dorrara.fx.form.FXFormLauncher;
import ru.dorrara.fx.form.ViewContext;
import ru.dorrara.fx.form.controls.JInvToolBar;
import ru.dorrara.fx.form.controls.combobox.JInvComboBoxSimple;
import ru.dorrara.fx.form.lov.AbstractLovBase;
import ru.dorrara.fx.form.lov.ILov;
import ru.dorrara.fx.form.lov.JInvLOV;
import ru.dorrara.meta.IEntityMetaData;
import ru.dorrara.meta.IEntityProperty;
import ru.dorrara.tc.TaskContext;
import ru.dorrara.utils.U;

/**
 * Таблица атрибутов проводки, подчинённая мастер-таблице
 */
public class ViewIPTrnAttrViewController<S extends IPTrnAttrView> extends AbstractDetailTableController<S>
{

    /**
     * Column name pairs set once in the constructor. In getTrnAttrLstWhere each key goes into the
     * outer tuple and each value into the subquery's select list, both in the same iteration
     * order, so the two lists stay position-aligned.
     */
    private final Map<String, String> mapTrnAttrLstKeys;
    private static final ResourceBundle RESOURCE = AbstractBaseController.getResourceBundle(ViewIPTrnAttrViewController.class);

    //Список доступных Атрибутов, для фильтра
    private List<PTrnAttrLst> trnAttrList;

    public ViewIPTrnAttrViewController(JInvTableTrnAttr<S> tableTrnAttr, Class<S> rowClass)
    {
        super(tableTrnAttr, rowClass);

        mapTrnAttrLstKeys = AbstractDetailTableController.getIdProxyColumns(IPTrnAttrView.class, rowClass);
    }

    /**
     * ToolBar для добавления|удаления строк
     *
     * @param dsfxMasterTable
     * @param toolBar
     * @param autoRequery
     *
     * @throws java.lang.Exception
     */
    @Override
    public void init(DSFXAdapter<?> dsfxMasterTable, JInvToolBar toolBar, boolean autoRequery) throws Exception
    {
        // The base binding to the master table is done first, so the actions below act on a table
        // that is already linked.
        init(dsfxMasterTable, autoRequery);

        if (toolBar != null)
        {
            getTableView().setToolBar(toolBar);

            // Each action receives the master adapter and reads its current row only when clicked,
            // not at init time.
            getTableView().setAction(ActionFactory.ActionTypeEnum.CREATE, event -> doOperationTrnAttr(AbstractBaseController.FormModeEnum.VM_INS, dsfxMasterTable));
            getTableView().setAction(ActionFactory.ActionTypeEnum.VIEW, event -> doOperationTrnAttr(AbstractBaseController.FormModeEnum.VM_SHOW, dsfxMasterTable));
            getTableView().setAction(ActionFactory.ActionTypeEnum.UPDATE, event -> doOperationTrnAttr(AbstractBaseController.FormModeEnum.VM_EDIT, dsfxMasterTable));
            getTableView().setAction(ActionFactory.ActionTypeEnum.DELETE, event -> doOperationTrnAttr(AbstractBaseController.FormModeEnum.VM_DEL, dsfxMasterTable));
        }

        // Refresh is wired even without a toolbar.
        getTableView().setAction(ActionFactory.ActionTypeEnum.REFRESH, event -> getTableView().executeQuery());
    }

    /**
     * Builds a NOT IN condition. For example, a key map {A→X, B→Y}, a table T and one join entry P
     * whose function gives 5 for the parent row yield "(A,B) NOT IN (SELECT X,Y FROM T WHERE NULL
     * IS NULL AND P=5)".
     */
    private String getTrnAttrLstWhere(Object rowParent)
    {
        StringBuilder s1 = new StringBuilder();
        StringBuilder s2 = new StringBuilder();

        mapTrnAttrLstKeys.forEach((k, v) ->
        {
            s1.append(",").append(k);
            s2.append(",").append(v);
        });

        StringBuilder sb = new StringBuilder("(").append(s1.substring(1)).append(") NOT IN (SELECT ").append(s2.substring(1)).append(" FROM ");

        // The row class must carry a @Table annotation, because its name is the table the subquery
        // reads.
        Table tab = getRowClass().getAnnotation(Table.class);
        // "NULL IS NULL" is always true, so each join condition that follows can start with AND.
        sb.append(tab.name()).append(" WHERE NULL IS NULL");

        // Join values are taken from the parent row and appended as literal text.
        joinMap.forEach((p, f) -> sb.append(" AND ").append(p.getName()).append("=").append(f.apply(rowParent)));

        sb.append(")");
        return sb.toString();
    }

    /**
     * Формирует необходимые параметры и запускает диалог с параметрами - ввод и все такое
     * после закрытия диалога, возвращается на doOperationResult(ok, mode);
     *
     * @param mode
     * @param dsfxParent
     */
    protected void doOperationTrnAttr(AbstractBaseController.FormModeEnum mode, DSFXAdapter<?> dsfxParent)
    {
        S p = null;
        Object rowParent = dsfxParent.getCurRow();

        // Insert needs a master row to base the new object on. Show, edit and delete use the
        // detail table's current row. If p stays null, no dialog opens.
        if (mode == AbstractBaseController.FormModeEnum.VM_INS && rowParent != null)
        {
            p = newPojo(rowParent);
        }
        else if (U.in(mode, AbstractBaseController.FormModeEnum.VM_SHOW, AbstractBaseController.FormModeEnum.VM_EDIT, AbstractBaseController.FormModeEnum.VM_DEL))
        {
            p = getTableView().getDataSetAdapter().getCurRow();
        }

        if (p != null)
        {
            Map<String, Object> param = new HashMap<>();

            String where = getTrnAttrLstWhere(rowParent);
            if (where != null)
            {
                param.put(EditTrnAttrController.Parameters.TRN_ATTR_LST_WHERE.name(), where);
            }

            FXFormLauncher fl = new FXFormLauncher(dsfxParent.getTaskContext(), getTableView().getController().getViewContext(), EditTrnAttrController.class);
            // Opens modal. The dialog's result comes back through doOperationResult with the same
            // mode.
            fl.dataObject(p).dialogMode(mode).initProperties(param).callback(this::doOperationResult).modal(true).show();
        }
    }

    protected List<PTrnAttrLst> getTrnAttrList()
    {
        // Loaded lazily on first use and cached. After a failed load the field stays null, so the
        // next call tries again.
        if (trnAttrList != null)
        {
            return trnAttrList;
        }

        try
        {
            // Rows of PTrnAttrLst, ordered by CNAME.
            SQLDataSet<PTrnAttrLst> ds = getTableView().getController().populateDataSet(PTrnAttrLst.class, "", "", "CNAME", 2);
            trnAttrList = ds.getRows();
        }
        catch (DataSetException ex)
        {
            // Wraps the checked exception so the method can be called from UI setup code without a
            // throws clause.
            throw new RuntimeException(ex);
        }

        return trnAttrList;
    }

    @Override
    public DSFXAdapter.IFilterModifier createMasterFilterModifier()
    {
        // A new modifier is created on each call, bound to this detail table's master link.
        return new TrnAttrFilterModifier(getDataSetLink());
    }

    /**
     * Фильтр мастер-таблицы по атрибуту проводки и его значению
     */
    class TrnAttrFilterModifier extends AbstractDetailTableFilterModifier
    {
        private JInvComboBoxSimple<Object> cbIdAttr;

        public TrnAttrFilterModifier(IDataSetLink<?> linkMasterDetail)
        {
            super(linkMasterDetail);
        }

        @Override
        public void modifyBefore(Map<F7FilterGroup, Set<F7FilterItem>> filterMap)
        {
            // A fresh insertion-ordered set on each call, so the attribute item always precedes
            // the value item in the group.
            items = new LinkedHashSet();

            filterMap.put(new F7FilterGroup("TRNATTR", RESOURCE.getString("TRNATTR_TITLE"),
                                            102),
                          items);

            IEntityMetaData<IPTrnAttrView> em = PojoUtil.getEntityMetaData(getRowClass());

            items.add(createIdAttrItem(em));
            items.add(createValueItem(em));
        }

        /**
         * ID атрибута
         *
         * @param metadata
         *
         * @return
         */
        private F7FilterItem createIdAttrItem(IEntityMetaData<IPTrnAttrView> metadata)
        {
            // When the property proxies another, the filter targets the proxied column's name.
            IEntityProperty<IPTrnAttrView, ?> ep = metadata.getProperty("ID_ATTR");
            IEntityProperty<IPTrnAttrView, ?> proxyFor = ep.getProxyFor();
            F7FilterItem ai = new F7FilterItem().
                    column(proxyFor == null ? ep.getName() : proxyFor.getName()).
                    caseSensetiveMode(RegisterEnum.UNKNOWN_CASE).
                    type(Long.class).
                    label(RESOURCE.getString("F7_ID_ATTR_LABEL"));

            // Kept in a field because TrnAttrValueLov reads the selected attribute from it.
            cbIdAttr = new JInvComboBoxSimple<>();
            cbIdAttr.setEditable(true);
            // Building the converter triggers the first load of the attribute list. Typed text is
            // completed against attribute names, and the value is an ID_ATTR.
            JInvComboBoxUtil.createAutoCompletionBinding(cbIdAttr, new IdAttrStringConverter(getTrnAttrList()));

            ai.setControl(cbIdAttr);
            return ai;
        }

        /**
         * Значение атрибута
         *
         * @param metadata
         *
         * @return
         */
        private F7FilterItem createValueItem(IEntityMetaData<IPTrnAttrView> metadata)
        {
            IEntityProperty<IPTrnAttrView, ?> ep = metadata.getProperty("CVALUE");
            IEntityProperty<IPTrnAttrView, ?> proxyFor = ep.getProxyFor();
            F7FilterItem vi = new F7FilterItem().
                    column(proxyFor == null ? ep.getName() : proxyFor.getName()).
                    caseSensetiveMode(RegisterEnum.UNKNOWN_CASE).
                    type(String.class).
                    label(RESOURCE.getString("F7_CVALUE_LABEL"));

            // Needs the task context to query the chosen attribute's constraints when the chooser
            // opens.
            TrnAttrValueLov lov = new TrnAttrValueLov();

            lov.setTaskContext(getTableView().getController().getTaskContext());
            vi.setLov(lov);

            return vi;
        }

        /**
         * Преобразование ID_ATTR в наименование атрибута
         */
        class IdAttrStringConverter extends ListStringConverter<PTrnAttrLst, Object>
        {
            public IdAttrStringConverter(List<PTrnAttrLst> list)
            {
                super(list, PTrnAttrLst::getID_ATTR, PTrnAttrLst::getCNAME);
            }

            @Override
            public String toString(Object key)
            {
                // The U.EMPTY key is shown as blank text instead of being looked up in the list.
                if (U.EMPTY.equals(key))
                {
                    return "";
                }

                return super.toString(key);
            }
        }

        /**
         * LOV по условию отбора
         */
        class TrnAttrValueLov extends AbstractLovBase<Object>
        {
            private TaskContext tc;

            public void setTaskContext(TaskContext tc)
            {
                this.tc = tc;
            }

            @Override
            public void showChoiceList(ViewContext vc, String filterString, BiConsumer<Boolean, ILov<Object>> clb)
            {
                // A value that is not a Long (nothing chosen, or unmatched text) means no
                // attribute is known, so the chooser refuses to open.
                if (!(cbIdAttr.getValue() instanceof Long))
                {
                    throw new UnsupportedOperationException(RESOURCE.getString("NO_DEF_ID_ATTR"));
                }

                // Loads the constraints of the chosen attribute. CSTMT holds the statement that
                // produces its allowed values.
                PTrnAttrConstraints cons = new PTrnAttrConstraints().execute(tc, true, cbIdAttr.getValue());

                // An attribute without a statement has no list of values to offer.
                if (ru.dorrara.utils.S.isNullOrEmpty(cons.getCSTMT()))
                {
                    throw new UnsupportedOperationException(RESOURCE.getString("NO_LOV_FOR_ID_ATTR"));
                }

                JInvLOV lov;
                try
                {
                    // The multi-value flag comes from the constraints, and the given function
                    // returns null for every name passed to it.
                    lov = AttributeDaoImpl.createValueLov(tc, cons.getCSTMT(), cons.is_MultiValue(), pn -> null);
                }
                catch (SQLException ex)
                {
                    throw new RuntimeException(ex);
                }

                // Delegates display to the built LOV. Its value is copied here only on
                // confirmation, and the caller is always called back with this LOV so it reads the
                // value from this object.
                lov.showChoiceList(vc, filterString, (ok, lv) ->
                {
                    if (ok != null && ok)
                    {
                        setValue(lv.getValue());
                    }

                    clb.accept(ok, this);
                });
            }
        }
    }
}
