package ru.dorrara.bicomp.fxreport.apmain;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.geometry.Insets;
import javafx.scene.layout.VBox;

import ru.dorrara.dataset.XXIDataSet;
import ru.dorrara.dataset.aggr.AggrFuncEnum;
import ru.dorrara.dataset.fx.DSFXAdapter;
import ru.dorrara.dataset.mark.MarkableBase;
import ru.dorrara.fx.form.ActionFactory;
import ru.dorrara.fx.form.JInvFXBrowserController;
import ru.dorrara.fx.form.controls.JInvTable;
import ru.dorrara.fx.form.controls.JInvTableColumn;
import ru.dorrara.fx.form.controls.JInvToolBar;
import ru.dorrara.fx.form.controls.dsbar.DSInfoBar;
import ru.dorrara.fx.form.controls.table.toolbar.AggregatorType;
import ru.dorrara.fx.form.lov.JInvLOV;
import ru.dorrara.fx.form.lov.JInvLOVColumn;

/**
 * Browses the rows described by a JInvLOV passed in PARAMETERS_LOV. Marks made here are committed
 * on exit, and their marker ID is handed back through MARKER_ID.
 */
public class ViewApMainLovMarkedController<T extends MarkableBase> extends JInvFXBrowserController{
    
    @FXML
    private JInvTable<T> tbBLK_3;
    @FXML
    private JInvTableColumn<T, String> BLK_3$C1;
    @FXML
    private JInvTableColumn<T, String> BLK_3$C2;
    
    @FXML
    private JInvToolBar toolBar;

    @FXML
    private DSInfoBar tbBLK_3$MARK;

    //Parameter for lov. The lov is used as a skeleton to create a DataSet object
    private JInvLOV pigLov;
    
    public static final String PARAMETERS_LOV = "PARAMETERS_LOV";
    public static final String MARKER_ID = "MARKER_ID";


    /**
     * Subclasses add the row class on top of this. A MARKER_ID already in the init properties
     * makes the data set reuse that marker group.
     */
    protected XXIDataSet<T> initDataSet(){

        XXIDataSet<T> dsBLK_3 = new XXIDataSet<>();

        dsBLK_3.setTaskContext(getTaskContext());
        //SQL для запроса берем из LOV-а
        dsBLK_3.setSQL(pigLov.getSqlSelect());

        //Число параметров и их значения берем из LOV-а
        //Set number and values of parameters
        dsBLK_3.setCallbackParameters(pigLov.getParameters());

        if(getInitProperties().containsKey(MARKER_ID))
            dsBLK_3.setMarkerID((Long)getInitProperties().get(MARKER_ID));

        return dsBLK_3;
    }

    private void initColumn(JInvLOVColumn lc, JInvTableColumn<?, ?> tc){
        tc.setText(lc.getTitle());
        tc.setPrefWidth(lc.getWidth());
        // Lets a column stretch to ten times its LOV width, e.g. width 80 allows up to 800.
        tc.setMaxWidth(10*lc.getWidth());
    }
    
    @SuppressWarnings("unchecked")
    @Override
    protected void init() throws Exception {
        // Must be read before initDataSet runs, because initDataSet uses pigLov.
        pigLov = (JInvLOV)getInitProperties().get(PARAMETERS_LOV);
        setTitle(pigLov.getTitle());

        VBox.setMargin(toolBar, new Insets(0,-5,0,-5));
        
        // Only the first two LOV columns are shown, so a LOV with fewer than two columns fails
        // here.
        initColumn(pigLov.getColumnList().get(0), BLK_3$C1);
        initColumn(pigLov.getColumnList().get(1), BLK_3$C2);

        //Init binding dataset and JInvTable
        DSFXAdapter<T> d = DSFXAdapter.bind(initDataSet(), tbBLK_3, null, true);
        d.setEnableFilter(true);

        //Init JInvTable actions
        tbBLK_3.setAction(ActionFactory.ActionTypeEnum.REFRESH, event -> doRefresh());

        //Init markers bar
        tbBLK_3$MARK.init(d);
        // Shows the number of marked rows in the info bar.
        tbBLK_3$MARK.addAggregator("1", AggrFuncEnum.COUNT, AggregatorType.MARK, null, null);

        doRefresh();
    }

    private void doRefresh(){
        tbBLK_3.executeQuery();
        tbBLK_3.requestFocus();
    }

    @FXML
    private void onExit(ActionEvent event) {
        //Commit маркировок делаем только в том случае если они были сделаны.
        //Do markers commit onely if they are exist in order to mark it
        @SuppressWarnings("unchecked")
        XXIDataSet<?> ds = (XXIDataSet<?>)tbBLK_3.getDataSetAdapter().getDataSet();
        
        if(ds.hasMarkedRows())
            getTaskContext().commit();

        //Put Mark Group ID to initProperties if it wasn't present there
        if( !getInitProperties().containsKey(MARKER_ID) && ds.getMarkerID() != null )
            getInitProperties().put(MARKER_ID, ds.getMarkerID());

        close();
    }
}
