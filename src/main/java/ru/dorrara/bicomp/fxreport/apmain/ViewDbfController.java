/*
 * Opens a DBF file in a table and loads its records lazily in pages. init reads the file name and
 * an optional charset from the init parameters, builds one column per DBF field and loads the
 * first page. A listener on the table's scroll bar loads another page whenever the view nears the
 * bottom, and it detaches itself once the file is exhausted. All of these steps share the open
 * dbfTable, which is closed when the window closes. viewFile launches the form modally.
 */
package ru.dorrara.bicomp.fxreport.apmain;

import com.sun.javafx.scene.control.VirtualScrollBar;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javafx.beans.property.DoubleProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.geometry.Insets;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.MapValueFactory;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;
import javafx.util.Callback;

import ru.dorrara.bicomp.dbf.dbfTable;
import ru.dorrara.fx.form.FXFormLauncher;
import ru.dorrara.fx.form.JInvFXBrowserController;
import ru.dorrara.fx.form.ViewContext;
import ru.dorrara.fx.form.controls.JInvToolBar;
import ru.dorrara.utils.S;

public class ViewDbfController extends JInvFXBrowserController {

    @FXML
    private JInvToolBar toolBar;

    @FXML
    private TableView<Map<String, Object>> tv;

    @FXML
    private Text recno;

    private dbfTable dbf;

    @SuppressWarnings("unchecked")
    private void initDbf(String cFile) throws Exception{
        // An empty or absent charset lets dbfTable use its own default, while viewFile called
        // without a charset passes IBM866 instead.
        String cs = (String)getInitParameter(Param.CHARSET_NAME);

        if( S.isNullOrEmpty(cs) )
            dbf = new dbfTable(cFile, 0);
        else
            dbf = new dbfTable(cFile, 0, cs);

        for( int i=1; i<=dbf.fcount(); i++){
            TableColumn<Map<String, Object>, String> tc = new TableColumn<>(dbf.fieldname(i));
            // Each cell reads the row map entry keyed by the field name, the same key
            // fetchNextPage stores values under; DBF fields are numbered from 1.
            tc.setCellValueFactory((Callback) new MapValueFactory(dbf.fieldname(i)));
            if( dbf.fieldtype(i) == 'N' || dbf.fieldtype(i) == 'F' ){
                //Align to right for numeric
                tc.setStyle("-fx-alignment: center-right;");
                //Numeric comparator
                tc.setComparator((s1, s2) -> {
                    // Numeric fields compare by their parsed value, so 9 sorts before 10 instead
                    // of after it as it would in a text comparison.
                    Double d1 = Double.valueOf(s1), d2 = Double.valueOf(s2);

                    return d1.compareTo(d2);
                });
            }

            tv.getColumns().add(tc);
        }

        fetchNextPage();
    }

    @Override
    protected void init() throws Exception {
        super.init();

        VBox.setMargin(toolBar, new Insets(0, -5, 0, -5));

        String fn = (String)getInitParameter(Param.DBF_FILE_NAME);

        setTitle(fn);

        initDbf(fn);

        // Shows the focused row's 1-based position over the file's record count; for example,
        // index 0 in a 120-record file reads 1/120.
        recno.textProperty().bind(tv.getFocusModel().focusedIndexProperty().add(1).asString().concat("/").concat(dbf.lastrec()));

        VirtualScrollBar vsb = (VirtualScrollBar)tv.lookup(".scroll-bar");
        vsb.valueProperty().addListener(new ScrollBarValueListener());
    }

    private boolean fetchNextPage(){
        List<Map<String, Object>> allData = new LinkedList<>();

        // Loads at most 50 records per call, each as a map from field name to value, and moves the
        // file cursor forward after each one.
        while(!dbf.eof() && allData.size() < 50) {
            Map<String, Object> dataRow = new HashMap<>();
            for (int k = 1; k <= dbf.fcount(); k++)
                dataRow.put(dbf.fieldname(k), dbf.fieldget(k));

            allData.add(dataRow);
            try {
                dbf.db_skip(1);
            } catch (IOException ex) {
                handleException(ex);
            }
        }

        if( allData.size() > 0 ) {
            // Dropping any column sort before appending keeps the new page at the end of the items
            // list.
            if (!tv.getSortOrder().isEmpty()) tv.getSortOrder().clear();

            tv.getItems().addAll(allData);
        }

        // A false result tells the scroll listener that the file is exhausted.
        return allData.size() > 0;
    }

    @Override
    protected void onCloseWindow() {
        try {
            dbf.close();
        } catch (IOException ex) {
            handleException(ex);
        }

        super.onCloseWindow();
    }

    @FXML
    private void onExit(ActionEvent event) {
        close();
    }

    //Listener that listens to scrollbar scrolling and fetches the next 50 rows when the scrollbar value gets close to its maximum
    class ScrollBarValueListener implements ChangeListener<Number>{
        @Override
        public void changed(ObservableValue<? extends Number> v, Number oldIdx, Number newIdx) {
            VirtualScrollBar vsb = (VirtualScrollBar)((DoubleProperty)v).getBean();
            // Loads more when less than 1.1 visible amounts of scroll remain; for example, with
            // max 1, visible 0.4 and value 0.6, 0.4 < 0.44, so a page is fetched.
            if( vsb.getMax() - vsb.getValue() < 1.1 * vsb.getVisibleAmount() )
                // That means the next 50 rows will be fetched
                if( !fetchNextPage() )
                    //If there are no more rows wo remove listener
                    v.removeListener(this);
        }
    }

    private enum Param{
        DBF_FILE_NAME,
        CHARSET_NAME
    }


    public static void viewFile(ViewContext vc, String cFileName){
        viewFile(vc, cFileName, "IBM866");
    }

    public static void viewFile(ViewContext vc, String cFileName, String charset){
        Map<String, Object> map = new HashMap<>();
        map.put(Param.DBF_FILE_NAME.name(), cFileName);
        map.put(Param.CHARSET_NAME.name(), charset);
        new FXFormLauncher(null, vc, ViewDbfController.class).initProperties(map).modal(true).show();
    }
}
