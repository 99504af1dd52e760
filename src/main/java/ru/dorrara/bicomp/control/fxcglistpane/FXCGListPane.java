/*
 * Shows an editable list of category/group pairs (Pcg) as a table under a FXCGToolBar, and acts as
 * that toolbar's listener. Rows are held in an ArrayDataSet bound to the table: additions and
 * removals go through the dataset, while reads come from the table's item list. The toolbar calls
 * back through the listener methods to add, replace or remove rows. The table's create, view,
 * update and delete actions are routed to the toolbar's doOpertaion, and clear empties the dataset
 * directly. Task and view contexts come from the form controller that owns the table.
 */
package ru.dorrara.bicomp.control.fxcglistpane;

import java.util.List;
import java.util.stream.Collectors;

import javafx.collections.ObservableList;
import javafx.geometry.Insets;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

import ru.dorrara.bicomp.pojo.ts.ICatNum;
import ru.dorrara.bicomp.pojo.ts.PCatNum;
import ru.dorrara.bicomp.table.JInvTableCatGr;
import ru.dorrara.bicomp.util.JInvTableEntityHelper;
import ru.dorrara.dataset.ArrayDataSet;
import ru.dorrara.dataset.IDataSet;
import ru.dorrara.dataset.ISQLExpression;
import ru.dorrara.dataset.fx.DSFXAdapter;
import ru.dorrara.fx.form.AbstractBaseController;
import ru.dorrara.fx.form.ActionFactory;
import ru.dorrara.fx.form.JInvFXFormController;
import ru.dorrara.fx.form.ViewContext;
import ru.dorrara.fx.form.controls.JInvTable;
import ru.dorrara.tc.TaskContext;

/*******************************************************************
 * Класс предназначен для выбора пары iObgCat, iObgNum (категория, группа)
 */
public final class FXCGListPane extends AnchorPane implements ICGToolBarListner {
    /**
     * Cached task context, either set explicitly or filled lazily from the table's controller by
     * the first getTaskContext call that finds one.
     */
    private TaskContext tc;
    private FXCGToolBar toolbar = null;

    /**
     * The table shown under the toolbar; its item list is what getListItem returns and what the
     * listener calls read.
     */
    private final JInvTable<Pcg> tbl = new JInvTableCatGr<Pcg>();

    private final IDataSet<Pcg> ds = new ArrayDataSet<Pcg>(Pcg.class);

    //<editor-fold defaultstate="collapsed" desc="GET CONTROLER">

    private JInvFXFormController<?> getController() {
        return tbl.getController();
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="TASK CONTEXT">

    @Override
    public TaskContext getTaskContext() {
        // Looks up the controller only while no context is cached, and keeps what it finds, so a
        // later controller change does not replace it. Returns null when no context was set and no
        // controller is reachable.
        if (tc == null && getController() != null)
            tc = getController().getTaskContext();
        return tc;
    }

    public void setTaskContext(TaskContext tc) {
        this.tc = tc;
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="ITEM LIST">

    public List<Long> getListOBCNUM() {
        // Takes the category of each row in display order, one entry per row, so duplicates and
        // nulls pass through.
        return getListItem().stream().map(p -> p.getIOBCNUM()).collect(Collectors.toList());
    }

    public List<Long> getListOBGNUM() {
        return getListItem().stream().map(p -> p.getIOBGNUM()).collect(Collectors.toList());
    }

    /**
     * Insert item in dataset
     *
     * @param item отображаемый объект
     */
    @Override
    public void addItem(Pcg item) {
        // Pcg does not override equals, so contains matches only the same object; a separate
        // object holding the same pair is inserted again. New rows go after the current row.
        if (!getListItem().contains(item)) ds.insertRow(item, IDataSet.InsertRowModeEnum.AFTER_CURRENT, true);
    }

    /**
     * Delete item dataset
     *
     * @param item объект отображения
     */
    @Override
    public void removeItem(Pcg item) {
        // The removal relies on findRow making the matched object the current row; if the object
        // is not in the dataset, nothing is removed.
        if (ds.findRow(p -> p == item)) ds.removeCurrentRow();
    }

    /**
     * Collection of displayed objects
     *
     * @return текущие записи
     */
    @Override
    public ObservableList<Pcg> getListItem() {
        return tbl.getItems();
    }

    /**
     * Приведение списка к внешнему представлению {@link PCatNum}
     *
     * @return внешнее представление
     */
    public List<PCatNum> toTabCatNum() {
        return ICatNum.toTabCatNum(getListItem());
    }

    @Override
    public Pcg getCurrentItem() {
        // Read from the dataset, whose current row is the one that setCurrentItem and
        // removeCurrentItem act on.
        return ds.getCurrentRow();
    }
    //</editor-fold>

    public FXCGListPane() {
        try {
            // Checked exceptions from init are rethrown wrapped in RuntimeException, so
            // construction either yields the full layout or fails.
            init();
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public void setDisableControl(boolean b) {
        // Disables only the toolbar (text field, add button and action buttons); the table stays
        // usable.
        this.toolbar.setDisable(b);
    }

    //<editor-fold defaultstate="collapsed" desc="INIT">

    public void init() throws Exception {
        // The width follows the content.
        this.setPrefWidth(USE_COMPUTED_SIZE);
        this.setMaxWidth(USE_COMPUTED_SIZE);
        // Height may grow without limit, so the pane can fill its parent vertically.
        this.setMaxHeight(Double.MAX_VALUE);

        VBox vb = new VBox();
        // Anchoring all four sides at 0 stretches the VBox over the whole pane.
        AnchorPane.setTopAnchor(vb, 0.0);
        AnchorPane.setRightAnchor(vb, 0.0);
        AnchorPane.setBottomAnchor(vb, 0.0);
        AnchorPane.setLeftAnchor(vb, 0.0);

        // The toolbar must exist before initTable, which hands it to the table and builds actions
        // that call it. It gets this pane as its listener so that its add, edit and delete results
        // come back here.
        toolbar = new FXCGToolBar();
        toolbar.setCGToolbarListener(this);
        VBox.setMargin(toolbar, new Insets(0, 0, 5, 0));

        // The table takes all spare vertical space, while the toolbar keeps its natural height.
        VBox.setVgrow(tbl, Priority.ALWAYS);
        VBox.setMargin(tbl, new Insets(0, 5, 5, 5));
        initTable();

        vb.getChildren().add(toolbar);
        vb.getChildren().add(tbl);
        this.getChildren().add(vb);
    }

    public void initProperty(String propName) throws Exception {
        JInvTableEntityHelper<Pcg> hlp = new JInvTableEntityHelper<>(tbl);
        // Uses the table's controller at the moment of the call, so call this once the pane sits
        // in a form.
        hlp.init(getController(), propName);
    }

    private void initTable() throws Exception {

        DSFXAdapter.bind(ds, tbl);

        tbl.setToolBar(toolbar);

        // Create, view, update and delete on the table are forwarded to the toolbar, which opens
        // the chooser form or removes the current row depending on the mode.
        tbl.setAction(ActionFactory.ActionTypeEnum.CREATE, e -> toolbar.doOpertaion(AbstractBaseController.FormModeEnum.VM_INS));
        tbl.setAction(ActionFactory.ActionTypeEnum.VIEW, e -> toolbar.doOpertaion(AbstractBaseController.FormModeEnum.VM_SHOW));
        tbl.setAction(ActionFactory.ActionTypeEnum.UPDATE, e -> toolbar.doOpertaion(AbstractBaseController.FormModeEnum.VM_EDIT));
        tbl.setAction(ActionFactory.ActionTypeEnum.DELETE, e -> toolbar.doOpertaion(AbstractBaseController.FormModeEnum.VM_DEL));
        // Clear bypasses the toolbar and empties the dataset directly.
        tbl.setAction(ActionFactory.ActionTypeEnum.CLEAR, e -> clear());
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="INTERFACE">

    /**
     * View Context
     *
     * @return view context
     */
    @Override
    public ViewContext getViewContext() {
        return getController().getViewContext();
    }

    /**
     * Clear list
     * delete all items from list
     */
    @Override
    public void clear() {
        ds.clear();
    }

    /**
     * Change current item in dataset (ObservableList).
     *
     * @param item Current row or change current row
     */
    @Override
    public void setCurrentItem(Pcg item) {
        ds.updateCurrentRow(item);
    }

    /**
     * Load items list using specified where expression.
     *
     * @param expr User expression
     * @param cl  Class
     * @return Count list
     */
    @Override
    public int loadItems(Class<? extends Pcg> cl, ISQLExpression expr) {
        // Each loaded row goes through addItem, so a row that is already present as the same
        // object is skipped. The result is the total list size, not the number loaded: with 3 rows
        // present and 2 new ones read, it returns 5.
        for (Pcg it : getController().populateRSIterator(cl, expr.getSQL(), null, expr)) addItem(it);
        return getListItem().size();
    }

    /**
     * Remove current item
     */
    @Override
    public void removeCurrentItem() {
        ds.removeCurrentRow();
    }
    //</editor-fold>
}
