/*
 * JavaFX form controller that lists the sessions holding one lock and lets the user kill one of
 * them. init checks that the data object and its lock handle exist and sets the window title. It
 * then binds the row data set to the grid and three filter text fields, installs the CTIME
 * renderer and the grid's delete and refresh actions, and loads the first list. Every load clears
 * the data set, then fills it in a parallel action from a call that takes the lock handle as its
 * one parameter. A kill sends an ALTER SYSTEM statement over the task's connection and drops the
 * row only if that statement succeeds.
 */
package ru.dorrara.bicomp.oradev.oper_ul;

import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.Objects;
import java.util.function.BiConsumer;

import javafx.fxml.FXML;
import javafx.geometry.Pos;

import ru.dorrara.bicomp.stringconverter.SecondsStringConverter;
import ru.dorrara.bicomp.util.ParamMap;
import ru.dorrara.dataset.ArrayDataSet;
import ru.dorrara.dataset.IDataSet;
import ru.dorrara.dataset.fx.DSFXAdapter;
import ru.dorrara.db.expr.SQLExpressionException;
import ru.dorrara.fx.form.ActionFactory;
import ru.dorrara.fx.form.Alerts;
import ru.dorrara.fx.form.JInvFXFormController;
import ru.dorrara.fx.form.action.JInvParallelAction;
import ru.dorrara.fx.form.controls.JInvTable;
import ru.dorrara.fx.form.controls.JInvTableColumn;
import ru.dorrara.fx.form.controls.JInvTextField;
import ru.dorrara.fx.form.controls.JInvToolBar;
import ru.dorrara.fx.form.controls.renderer.JInvTableCell;
import ru.dorrara.utils.S;

public class ViewLockersController extends JInvFXFormController<PShowLockers> {

    //************************************************************************
    @FXML
    private JInvTable<PLockers>       GVLOCKLGVSESSIONS            = null;  // Грид
    @FXML
    private JInvTableColumn<PLockers, Long>  CTIME             = null;  // Column
    
    @FXML 
    private JInvToolBar toolBar;

    @FXML 
    private JInvTextField OSUSER;

    @FXML 
    private JInvTextField CLIENT_IDENTIFIER;

    @FXML 
    private JInvTextField MODULE;

    //************************************************************************

    //************************************************************************
    private final ArrayDataSet<PLockers> dsGVLOCKLGVSESSIONS = new ArrayDataSet<>(PLockers.class);
    // *************************************************************************


    /**
     * Инициализация набора данных
     * @throws Exception
     */
    private void initDataSet() throws Exception{
    }        


    /**
     * Инициализация формы: заголовок, связывание набора данных с гридом и фильтром,
     * действия грида и первичная загрузка списка блокировок
     * @throws Exception 
     */
    @Override
    protected void init() throws Exception {
        // Both checks fail fast with NullPointerException, so the form cannot open without a
        // PShowLockers whose LockHandle is non-null.
        Objects.requireNonNull(getDataObject(), "Try ActionShowLockers");
        Objects.requireNonNull(getDataObject().getLockHandle(), "LockHandle is null");
        
        setName("OPER_UL");
        
        // A null or empty Title falls back to the VIEW.TITLE bundle text, which receives the lock
        // handle as its argument; any other Title is used as is.
        if ( S.isNullOrEmpty(getDataObject().getTitle()) ){
            setTitle(getBundleString("VIEW.TITLE", getDataObject().getLockHandle()));
        }
        else {
            setTitle(getDataObject().getTitle());
        }
        
        initDataSet();

        // Автоматическое связывание с полями контролов
        DSFXAdapter<PLockers> dsfx = DSFXAdapter.bind(dsGVLOCKLGVSESSIONS, GVLOCKLGVSESSIONS);
        dsfx.setEnableFilter(false);

        // Автоматическое связывание с контролами фильтра
        dsfx.bindControl(OSUSER);
        dsfx.bindControl(CLIENT_IDENTIFIER);
        dsfx.bindControl(MODULE);
        
        // CTIME cells are painted by CTimeCellRenderer, centred and converted by
        // SecondsStringConverter, instead of showing the raw Long.
        CTIME.setCellRenderer(new CTimeCellRenderer());
        
        //Создание элементов управления GVLOCKLGVSESSIONS
        initToolBar();
        GVLOCKLGVSESSIONS.setToolBar(toolBar);
        // DELETE on the grid kills the selected row's database session rather than only removing
        // the row, and REFRESH reloads the list from the database.
        GVLOCKLGVSESSIONS.setAction(ActionFactory.ActionTypeEnum.DELETE, e->killSession());
        GVLOCKLGVSESSIONS.setAction(ActionFactory.ActionTypeEnum.REFRESH, e->doRefresh());
        
        // The first load runs only after every binding and action is in place, so the rows arrive
        // in a fully wired grid.
        doRefresh();
    }

    /**
     * Формирует список блокировок объекта
     */
    private void doRefresh() {
        // Clearing happens on the calling thread before the parallel action starts, so the old
        // rows are gone before the fill inserts the new list.
        dsGVLOCKLGVSESSIONS.clear();
        new JInvParallelAction(ev->fillDataSet(), this).handle();
    }
    
    /**
     * Запрос на список блокировок
     */
    private void fillDataSet() {
        // The lock handle goes in under the key LockHandle, and ParamMap.exec runs
        // IDOC_DEBARKATION.GetLockers with the task context. The result list is read back under
        // the key Lockers as PLockers rows, the same name PShowLockersResult gives its list.
        ParamMap pm = new ParamMap("LockHandle",getDataObject().getLockHandle());
        try {
            pm.exec(getTaskContext(), getClass(), "IDOC_DEBARKATION.GetLockers");
            dsGVLOCKLGVSESSIONS.insertRows(pm.getList("Lockers", PLockers.class), IDataSet.InsertRowModeEnum.FIRST, true);
        } catch (SQLExpressionException ex) {
            // A failed call goes to handleException and leaves the data set empty, since doRefresh
            // cleared it beforehand.
            handleException(ex);
        }
    }

    /**
     * Завершение сессии, удерживающей блокировку
     */
    private void killSession() {
        PLockers cr = dsGVLOCKLGVSESSIONS.getCurrentRow();

        // With no selected row there is nothing to kill, so the method returns before any dialog
        // appears.
        if (cr == null)
            return;
        // The user must confirm in a yes/no dialog naming the row's USERNAME and MACHINE;
        // answering no leaves both the session and the row untouched.
        if (!Alerts.yesNo(this,getBundleString("WARN.KILL",cr.getUSERNAME(),cr.getMACHINE())))
            return;
        boolean ok = true;
        try (Statement stm = getTaskContext().getConnection().createStatement()){
            // For SID 123, SERIAL 4567 and INST_ID 2 the statement reads ALTER SYSTEM KILL SESSION
            // '123,4567,@2' IMMEDIATE. The try-with-resources block closes the Statement in either
            // outcome.
            stm.execute(String.format("ALTER SYSTEM KILL SESSION '%s,%s,@%s' IMMEDIATE", cr.getSID(), cr.getSERIAL(),cr.getINST_ID()));
        }
        catch (SQLException ex){
            // ok stays true only if execute threw nothing, so the grid keeps the row whenever the
            // kill failed.
            ok = false;
            handleException(ex);
        }
        if (ok)
            dsGVLOCKLGVSESSIONS.removeCurrentRow();
    }

    private void initToolBar() {
        
    }

    /**
     * Возвращает список записей, хранимых в наборе данных
     * @return Возвращает список записей, хранимых в наборе данных
     */
    public List<PLockers> getLockers() {
        // Returns the current contents of the grid's data set, less the rows removed by kills and
        // reloads.
        return dsGVLOCKLGVSESSIONS.getRows();
    }


    /**
     * Класс рендерера отображения времени блокировки
     */
    private static class CTimeCellRenderer implements BiConsumer<JInvTableCell<PLockers, Long>, Long> {

        /**
         * One converter per renderer instance, reused for every cell that renderer paints.
         */
        private final SecondsStringConverter sc = new SecondsStringConverter();
        /**
         * Конструктор
         */
        public CTimeCellRenderer() {
        }

        @Override
        public void accept(JInvTableCell<PLockers, Long> cell, Long val) {
            cell.setAlignment(Pos.CENTER);
            cell.setText(sc.toString(val));
        }
    }


}
