/*
 * Lets the user pick an OBC row and then an OBG row linked to it, and writes their numbers and
 * names into an IPcg object. initDS links the OBG dataset to the OBC dataset by IOBCNUM → iobgcat,
 * so querying the upper table drives the lower one. A search text such as "123-4567" filters both
 * tables at once. On OK in insert, edit or delete mode the change is stored and committed, and on
 * failure it is rolled back and the object restored. In the other modes OK only copies the chosen
 * values.
 */
package ru.dorrara.bicomp.control.fxcglistpane;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.fxml.FXML;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

import ru.dorrara.bicomp.pojo.PObc;
import ru.dorrara.bicomp.pojo.PObg;
import ru.dorrara.bicomp.util.PojoUtil;
import ru.dorrara.bicomp.util.TextFieldPatternDecorator;
import ru.dorrara.dataset.DataLinkBuilder;
import ru.dorrara.dataset.ISQLExpression;
import ru.dorrara.dataset.XXIDataSet;
import ru.dorrara.dataset.fx.DSFXAdapter;
import ru.dorrara.fx.form.ActionFactory;
import ru.dorrara.fx.form.JInvFXEntityController;
import ru.dorrara.fx.form.controls.JInvButton;
import ru.dorrara.fx.form.controls.JInvTable;
import ru.dorrara.fx.form.controls.JInvTextField;
import ru.dorrara.meta.IEntityDao;
import ru.dorrara.meta.IEntityMetaData;
import ru.dorrara.utils.U;

/**
 * Контроллер панели, принимающей ввод поискового паттерна вида ddd-dddd, выбор ОБЦ из списка в соответствующей
 * таблице, выбор ОБГ во вложенной таблице и заполнение полей IOBCNUM, IOBGNUM, COBCNAME, COBGNAME.
 */
public class CGChoicePaneController extends JInvFXEntityController<IPcg>
{
    /**
     * Init parameter keys. The WHERE strings and expressions apply only outside show and delete
     * modes.
     */
    public enum Parameters {TITLE, OBC_WHERE, OBC_WHERE_EXPRESSION, OBG_WHERE, OBG_WHERE_EXPRESSION}

    @FXML private JInvTable<PObc> tblObc;
    @FXML private JInvTable<PObg> tblObg;

    @FXML private JInvTextField tfFind;
    @FXML private JInvButton btFind;

    /**
     * Requires a current row in both tables, which onOK checks first.
     */
    private void updateDataObject()
    {
        PObc pobc = tblObc.getDataSetAdapter().getCurRow();
        PObg pobg = tblObg.getDataSetAdapter().getCurRow();

        getDataObject().setCOBCNAME(pobc.getCOBCNAME());
        getDataObject().setCOBGNAME(pobg.getCOBGNAME());
        getDataObject().setIOBCNUM(pobc.getIOBCNUM());
        getDataObject().setIOBGNUM(pobg.getIOBGNUM());
    }

    @Override
    protected boolean onOK()
    {
        // Without both selections nothing is written and OK returns false.
        if ((tblObg.getDataSetAdapter().getCurRow() == null) || (tblObc.getDataSetAdapter().getCurRow() == null))
        {
            return false;
        }

        boolean ok = true;

        if (U.in(getFormMode(), FormModeEnum.VM_INS, FormModeEnum.VM_DEL, FormModeEnum.VM_EDIT))
        {
            IEntityMetaData<IPcg> entityMetaData = PojoUtil.getEntityMetaData(getDataObject().getClass());
            IEntityDao<? super IPcg, ?> entityDao = entityMetaData.getEntityDao(getTaskContext());
            // The values as they stand in the database, given back to the object if the change
            // fails.
            IPcg old = PojoUtil.copyTo(getDataObject(), PojoUtil.newInstance(getDataObject().getClass()));

            try
            {
                // Edit is done as a delete of the stored row followed by an insert of the updated
                // object, in one transaction.
                if (getFormMode() == FormModeEnum.VM_DEL || getFormMode() == FormModeEnum.VM_EDIT)
                {
                    entityDao.delete(getDataObject());
                }

                // Placed after the delete and before the insert, so the delete uses the old values
                // and the insert uses the chosen ones.
                updateDataObject();

                if (getFormMode() == FormModeEnum.VM_INS || getFormMode() == FormModeEnum.VM_EDIT)
                {
                    entityDao.insert(getDataObject());
                }

                // Commits only after both the delete and the insert have succeeded.
                getTaskContext().getConnection().commit();
            }
            catch (Exception ex)
            {
                ok = false;
                PojoUtil.copyTo(old, getDataObject());
                handleException(ex);
            }
        }
        else
        {
            updateDataObject();
        }

        // A failed change is rolled back. A failure of the rollback itself is also reported.
        if (!ok)
        {
            try
            {
                getTaskContext().getConnection().rollback();
            }
            catch (Exception ex)
            {
                handleException(ex);
            }
        }

        return ok;
    }

    @Override
    protected void init() throws Exception
    {
        super.init();

        // With no object passed in, the dialog fills a new Pcg.
        if (getDataObject() == null)
        {
            setDataObject(new Pcg());
        }

        if (getInitParameter(Parameters.TITLE) != null)
        {
            setTitle((String) getInitParameter(Parameters.TITLE));
        }
        else if (getFormMode() == FormModeEnum.VM_INS)
        {
            setTitle(getBundleString("INSERT_TITLE"));
        }
        else if (getFormMode() == FormModeEnum.VM_DEL)
        {
            setTitle(getBundleString("DELETE_TITLE"));
        }
        else if (getFormMode() == FormModeEnum.VM_SHOW)
        {
            setTitle(getBundleString("SHOW_TITLE"));
        }
        else if (getFormMode() == FormModeEnum.VM_EDIT)
        {
            // The edit title is formatted with the current IOBGCAT and IOBGNUM.
            setTitle(getBundleString("EDIT_TITLE", getDataObject().getIOBGCAT(), getDataObject().getIOBGNUM()));
        }
        else
        {
            setTitle(getBundleString("CHOICE_TITLE"));
        }

        ActionFactory.initButton(btFind, ActionFactory.ActionTypeEnum.SEARCH, event -> doFind(event));

        // Uses the same pattern doFind checks, so the field is decorated by whether the text is
        // searchable.
        tfFind.textProperty().addListener(new TextFieldPatternDecorator("^\\d+\\D+\\d+$"));
        // Enter starts the search. The event is consumed so it goes no further.
        tfFind.addEventFilter(KeyEvent.KEY_PRESSED, event ->
        {
            if (event.getCode() == KeyCode.ENTER)
            {
                event.consume();
                doFind(event);
            }
        });

        initDS();
    }

    private void doFind(Event ev)
    {
        String val = tfFind.getText();

        if ((val != null) && val.matches("^\\d+\\D+\\d+$"))
        {
            // Splits on the run of non-digits. For example, "123-4567" gives ["123","4567"], so
            // the filters become IOBCNUM=123 and IOBGNUM=4567.
            String[] cg = val.split("\\D+");
            ((XXIDataSet<PObc>) tblObc.getDataSetAdapter().getDataSet()).setFilter(String.format("IOBCNUM=%s", cg[0]), false, false);
            ((XXIDataSet<PObg>) tblObg.getDataSetAdapter().getDataSet()).setFilter(String.format("IOBGNUM=%s", cg[1]), false, false);
            // Only the upper table is queried. The lower table gets its rows through the link set
            // up in initDS.
            tblObc.executeQuery(this::doFindPostQuery);
        }
        else
        {
            // Text that does not match returns focus to the search field on the FX thread.
            Platform.runLater(tfFind::requestFocus);
        }
    }

    private void doFindPostQuery(Boolean ok, Throwable th)
    {
        // A failed query is reported. If no OBG row was found, focus goes back to the search field
        // so the user can retry.
        if (!ok)
        {
            handleException(th);
        }
        else if (tblObg.getDataSetAdapter().getCurRow() == null)
        {
            Platform.runLater(tfFind::requestFocus);
        }
    }

    private void initDS() throws Exception
    {
        XXIDataSet<PObc> obcDs = new XXIDataSet<>(getTaskContext(), PObc.class);

        // In show and delete modes, each table is limited to the object's own number rather than
        // the caller's filters.
        if (getFormMode() != FormModeEnum.VM_SHOW && getFormMode() != FormModeEnum.VM_DEL)
        {
            obcDs.setFilter((String) getInitParameter(Parameters.OBC_WHERE), true, true);
            obcDs.setFilter((ISQLExpression) getInitParameter(Parameters.OBC_WHERE_EXPRESSION), true, true);
        }
        else
        {
            obcDs.setFilter(String.format("IOBCNUM=%d", getDataObject().getIOBCNUM()), true, true);
        }

        obcDs.setOrderBy("iobcnum");
        DSFXAdapter.bind(obcDs, tblObc);

        XXIDataSet<PObg> obgDs = new XXIDataSet<>(getTaskContext(), PObg.class);

        if (getFormMode() != FormModeEnum.VM_SHOW && getFormMode() != FormModeEnum.VM_DEL)
        {
            obgDs.setFilter((String) getInitParameter(Parameters.OBG_WHERE), true, true);
            obgDs.setFilter((ISQLExpression) getInitParameter(Parameters.OBG_WHERE_EXPRESSION), true, true);
        }
        else
        {
            obgDs.setFilter(String.format("IOBGNUM=%d", getDataObject().getIOBGNUM()), true, true);
        }

        obgDs.setOrderBy("iobgnum");
        DSFXAdapter.bind(obgDs, tblObg);

        // Each OBC row's IOBCNUM selects the OBG rows whose iobgcat matches.
        DataLinkBuilder.linkDataSet(obcDs, obgDs, PObc::getIOBCNUM, "iobgcat");

        refreshDS();
    }

    private void refreshDS()
    {
        // Querying the OBC table also refreshes the linked OBG table.
        tblObc.executeQuery();
    }
}
