/*
 * A toolbar-and-table control that keeps transaction attribute values in an in-memory ArrayDataSet
 * bound to the table. Toolbar actions open EditTrnAttrController as a modal form in insert, view,
 * edit or delete mode. The form's callback then applies the result to the dataset. The task
 * context is taken from the table's form controller if none was set, and the two stored numbers
 * are copied onto every object passed to the form.
 */
package ru.dorrara.bicomp.control.fxattributes;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javafx.collections.ObservableList;
import javafx.event.Event;
import javafx.geometry.Insets;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;

import ru.dorrara.bicomp.pojo.ts.ITrnAttr;
import ru.dorrara.bicomp.pojo.ts.PTrnAttr;
import ru.dorrara.bicomp.table.JInvTableTrnAttr;
import ru.dorrara.bicomp.util.JInvTableActionHelper;
import ru.dorrara.bicomp.util.JInvTableEntityHelper;
import ru.dorrara.dataset.ArrayDataSet;
import ru.dorrara.dataset.IDataSet;
import ru.dorrara.dataset.ISQLExpression;
import ru.dorrara.dataset.fx.DSFXAdapter;
import ru.dorrara.fx.app.es.JInvErrorService;
import ru.dorrara.fx.form.AbstractBaseController;
import ru.dorrara.fx.form.ActionFactory;
import ru.dorrara.fx.form.FXFormLauncher;
import ru.dorrara.fx.form.JInvFXFormController;
import ru.dorrara.fx.form.controls.JInvTable;
import ru.dorrara.fx.form.controls.JInvToolBar;
import ru.dorrara.tc.TaskContext;

/**
 * Контрол: таблица + кнопки
 * для работы со значениями реквизитов проводки
 * 
 */
public final class FXAttributePane extends AnchorPane implements IAttributeTRN{

    /**
     * Holds the error texts doAction raises when the task context or the parent form is missing.
     */
    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("ru/dorrara/bicomp/control/fxattributes/res/bndl");
    private TaskContext tc;
    /**
     * Copied into the edited object as IANUM before the form opens.
     */
    private Long iTrnANum;
    /**
     * Copied into the edited object as INUM before the form opens.
     */
    private Long iTrnNum;
    
    private final JInvToolBar                       toolBar = new JInvToolBar();
    private final JInvTable<IPTrnAttrView>         tbl     = new JInvTableTrnAttr<>();
    /**
     * Single source of rows. DSFXAdapter binds it to tbl in initTable, so ds changes show in the
     * table.
     */
    private final IDataSet<IPTrnAttrView>          ds      = new ArrayDataSet(IPTrnAttrView.class);

    /**
     * May return null. doAction checks for this before using it.
     */
    private JInvFXFormController<?> getController(){
        return tbl.getController();
    }

    // getter
    public Long getiTrnANum() {
        return iTrnANum;
    }

    // setter
    public void setiTrnANum(Long iTrnANum) {
        this.iTrnANum = iTrnANum;
    }

    public Long getiTrnNum() {
        return iTrnNum;
    }

    public void setiTrnNum(Long iTrnNum) {
        this.iTrnNum = iTrnNum;
    }

    public TaskContext getTaskContext() {
        return tc;
    }

    public void setTaskContext(TaskContext tc) {
        this.tc = tc;
    }
    
    // --------------
    // Constructors
    // --------------
    
    public FXAttributePane() {
        // init declares checked exceptions, so they are wrapped here. Every other constructor
        // calls this() first, so the layout exists before any field is set.
        try {
            init();
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public FXAttributePane(TaskContext tc) {
        this();
        setTaskContext(tc);
    }
    
    public FXAttributePane(Long iTrnANum, Long iTrnNum) {
        this();
        setiTrnANum(iTrnANum);
        setiTrnNum(iTrnNum);
    }

    public FXAttributePane(TaskContext tc, Long iTrnANum, Long iTrnNum) {
        this();
        setTaskContext(tc);
        setiTrnANum(iTrnANum);
        setiTrnNum(iTrnNum);
    }

    @Override
    public void addItem(IPTrnAttrView item) {
        ds.insertRow(item, IDataSet.InsertRowModeEnum.AFTER_CURRENT, true);
    }

    @Override
    public void removeItem(IPTrnAttrView item) {
        // removeCurrentRow relies on findRow having moved the current row to the match. When no
        // equal row exists, nothing is removed.
        if (ds.findRow((a, b) -> a.equals(b), item)) {
            ds.removeCurrentRow();
        }
    }

    @Override
    public IPTrnAttrView getCurrentItem() {
        return  ds.getCurrentRow();
    }
    
    @Override
    public ObservableList<IPTrnAttrView> getListItem() {
        // Reads the table's items rather than ds. loadItems and toTabTrnAttr both count and
        // convert from this list.
        return tbl.getItems();
    }
    
    public List<PTrnAttr> toTabTrnAttr(){
        return ITrnAttr.toTabTrnAttr(getListItem());
    }

    @Override
    public void clear(){
        ds.clear();
    }

    /**
     * Only the toolbar is disabled. The table itself stays usable.
     */
    void setDisableControl(boolean b) {
        toolBar.setDisable(b);
    }

    private void init() throws Exception {
        tbl.setMaxWidth(Double.MAX_VALUE);
        tbl.setMaxHeight(Double.MAX_VALUE);
        
        GridPane.setVgrow(tbl, Priority.ALWAYS);
        GridPane.setHgrow(tbl, Priority.ALWAYS);

        final GridPane gridPane = new GridPane();
        gridPane.setMaxWidth(Double.MAX_VALUE);
        
        gridPane.add(toolBar, 0, 0);
        gridPane.add(tbl, 0, 1);
        GridPane.setMargin(tbl, new Insets(5, 5, 5, 5));
        // Anchoring all four edges at 0 makes the grid fill the whole pane.
        AnchorPane.setTopAnchor(gridPane,0.0);
        AnchorPane.setRightAnchor(gridPane,0.0);
        AnchorPane.setBottomAnchor(gridPane,0.0);
        AnchorPane.setLeftAnchor(gridPane,0.0);
        this.getChildren().add(gridPane);
        
        // The toolbar gets its standard actions before initTable attaches the table's handlers to
        // it.
        initToolbar();
        initTable();
    }

    private void initToolbar() {
        toolBar.setStandartActions(
                new ActionFactory.ActionTypeEnum[]{ActionFactory.ActionTypeEnum.CREATE,
                    ActionFactory.ActionTypeEnum.VIEW, ActionFactory.ActionTypeEnum.UPDATE,
                    ActionFactory.ActionTypeEnum.DELETE, ActionFactory.ActionTypeEnum.CLEAR});
    }

    /**
     * Инициализация таблицы
     * По полю propName определяем тип объекта
     * int, double, date, lov
     * и для каких реквизитов нужно скрыть колонки
     */
    public void initProperty(String propName) throws Exception{
        // Needs the table's controller, so it is meant for a pane that already sits in a form.
        final JInvTableEntityHelper<IPTrnAttrView> hlp = new JInvTableEntityHelper<>(tbl);
        hlp.init(getController(), propName);
    }
    
    private void initTable() throws Exception {

        // The dataset is bound before actions are set, so handlers see the current row.
        DSFXAdapter.bind(ds, tbl);        
        initTableActions();
    }

    private void initTableActions() {
        tbl.setToolBar(toolBar);
        
        tbl.setAction(ActionFactory.ActionTypeEnum.CREATE,
                (event) -> doAction(event, AbstractBaseController.FormModeEnum.VM_INS));

        tbl.setAction(ActionFactory.ActionTypeEnum.VIEW,
                (event) -> doAction(event, AbstractBaseController.FormModeEnum.VM_SHOW));
        
        tbl.setAction(ActionFactory.ActionTypeEnum.UPDATE,
                (event) -> doAction(event, AbstractBaseController.FormModeEnum.VM_EDIT));

        tbl.setAction(ActionFactory.ActionTypeEnum.DELETE,
                (event) -> doAction(event, AbstractBaseController.FormModeEnum.VM_DEL));

        // Clear is handled directly on the table without opening the form.
        tbl.setAction(ActionFactory.ActionTypeEnum.CLEAR,
                (event) -> JInvTableActionHelper.doOperationClear(tbl));
    }

    private void doAction(Event ev, AbstractBaseController.FormModeEnum mode) {
        try {
            final JInvFXFormController<?> controllerFromControl = getController();

            // A context set explicitly wins. Otherwise the one from the parent form's controller
            // is adopted and kept for later calls.
            if (getTaskContext() == null && controllerFromControl != null) {
                setTaskContext(controllerFromControl.getTaskContext());
            }

            if (getTaskContext() == null) {
                throw new RuntimeException(BUNDLE.getString("NE_USTANOVLEN_TASKCONTEXT"));
            }

            if (controllerFromControl == null) {
                throw new RuntimeException(BUNDLE.getString("NE_USTANOVLENO_RODITELSKOE_OKNO"));
            }
            
            Map<String, Object> param = new HashMap<>();
            IPTrnAttrEdit pojo = new PTrnAttrEntity();
            if(mode == AbstractBaseController.FormModeEnum.VM_INS){
                // Insert hides attributes already listed. Rows with ID_ATTR 5 and 7 build ",5,7",
                // substring(1) drops the leading comma, and the filter becomes ID_Attr NOT IN
                // (5,7). An empty ds skips the filter entirely.
                if(!ds.isEmpty()){
                    final StringBuilder sb = new StringBuilder();
                    ds.forEach(row -> sb.append(",").append(row.getID_ATTR()), null);
                    param.put(EditTrnAttrController.Parameters.TRN_ATTR_LST_WHERE.name(),
                            String.format("ID_Attr NOT IN (%s)", sb.substring(1))
                    );
                }
            }else if(ds.getCurrentRow() != null){
                pojo.setCNAME(ds.getCurrentRow().getCNAME());
                pojo.setCVALUE(ds.getCurrentRow().getCVALUE());
                pojo.setID_ATTR(ds.getCurrentRow().getID_ATTR());
            }else{
                // Without a current row no form is opened for these modes.
                pojo = null;
            }
            if (pojo != null){
                pojo.setINUM(getiTrnNum());
                pojo.setIANUM(getiTrnANum());
                final FXFormLauncher formLauncher = new FXFormLauncher(getTaskContext(), controllerFromControl.getViewContext(),EditTrnAttrController.class)
                        .dialogMode(mode)
                        .dataObject(pojo)
                        .initProperties(param)
                        .callback(this::doFormResult)
                        .modal(true);
                formLauncher.show();
            }
            
        } catch (RuntimeException e) {
            // Runtime errors from checks or form launching are shown through the error service
            // instead of escaping the action handler.
            JInvErrorService.handleException(null, e);
        }
    }

    private void doFormResult(AbstractBaseController.FormReturnEnum param, JInvFXFormController<IPTrnAttrView> ctrl) {
        if (param == AbstractBaseController.FormReturnEnum.RET_OK) {
            // VM_SHOW changes nothing. Edit and delete act on whatever row is current when the
            // form returns.
            switch (ctrl.getFormMode()){
                case VM_INS:
                    addItem(ctrl.getDataObject());
                    break;
                case VM_EDIT:
                    ds.updateCurrentRow(ctrl.getDataObject());
                    break;
                case VM_DEL:
                    ds.removeCurrentRow();
            }            
        }
    }

    @Override
    public int loadItems(Class<? extends IPTrnAttrView> cl, ISQLExpression expr) {
        // Each loaded row goes through addItem, so it is inserted after the current row.
        for (IPTrnAttrView it : getController().populateRSIterator(cl, expr.getSQL(), null, expr)){
            addItem(it);
        }
        // Returns the table's total size, which includes rows present before the load, not just
        // the count loaded now.
        return getListItem().size();
    }

}
