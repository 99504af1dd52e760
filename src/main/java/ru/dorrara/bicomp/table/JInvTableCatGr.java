/*
 * Table for rows carrying a category and group number with their names. Four columns are built in
 * the constructor: category, number, category name and group name. It also acts as a detail table
 * whose controller is made on request and remembered for later lookups.
 */
package ru.dorrara.bicomp.table;

import java.util.Arrays;
import java.util.ResourceBundle;

import javafx.collections.ObservableList;

import ru.dorrara.bicomp.control.IDetailTable;
import ru.dorrara.bicomp.control.IDetailTableController;
import ru.dorrara.bicomp.control.fxcglistpane.IPcg;
import ru.dorrara.bicomp.control.fxcglistpane.ViewIPcgController;
import ru.dorrara.bicomp.tablecolumn.JInvTableColumnBiComp;
import ru.dorrara.fx.form.JInvFXFormController;
import ru.dorrara.fx.form.controls.JInvTable;
import ru.dorrara.fx.form.controls.JInvTableColumn;

/**
 * @param <S> класс сущности - строки таблицы
 */
public class JInvTableCatGr<S extends IPcg> extends JInvTable<S> implements IDetailTable<S> {

    private final ResourceBundle bndl = JInvFXFormController.getResourceBundle(JInvTableCatGr.class);
    /**
     * Stays null until createDetailTableController is called, so getDetailTableController returns
     * null before that.
     */
    ViewIPcgController<S> viewIPcgController = null;

    /**
     * Создание табоицы с прикрепленной выборкой
     *
     * @param items строки таблицы
     */
    public JInvTableCatGr(ObservableList<S> items) {
        super(items);
        initColumns();
    }

    /**
     * Создание табоицы для последующей связки с выборкой
     */
    public JInvTableCatGr() {
        initColumns();
    }

    private void initColumns() {

        JInvTableColumnBiComp<S, ?> cat = new JInvTableColumnBiComp<>();
        cat.setId("IOBGCAT");
        // Maximum widths are 10000 times a fraction: 400, 600, 2400 and 3600 for the four columns.
        cat.setMaxWidth(10000 * 0.04);
        cat.setFieldName("IOBGCAT");
        cat.setTypeColumn(JInvTableColumnBiComp.TypeColumn.OBC);

        JInvTableColumnBiComp<S, ?> num = new JInvTableColumnBiComp<>();
        num.setId("IOBGNUM");
        num.setMaxWidth(10000 * 0.06);
        num.setFieldName("IOBGNUM");
        // The number column gets the category field's name as its first parameter and is typed as
        // a group column. It depends on the category column also being present.
        num.setFieldParam1("IOBGCAT");
        num.setTypeColumn(JInvTableColumnBiComp.TypeColumn.OBG);

        JInvTableColumn<S, ?> obc = new JInvTableColumn<>(bndl.getString("COBCNAME"));
        obc.setId("COBCNAME");
        obc.setMaxWidth(10000 * 0.24);

        JInvTableColumn<S, ?> obg = new JInvTableColumn<>(bndl.getString("COBGNAME"));
        obg.setId("COBGNAME");
        obg.setMaxWidth(10000 * 0.36);

        // Replaces any existing columns, so calling this again would not duplicate them.
        getColumns().setAll(Arrays.asList(cat, num, obc, obg));
        // Constrained resizing makes the columns share the table width instead of scrolling
        // horizontally.
        setColumnResizePolicy(CONSTRAINED_RESIZE_POLICY);
    }

    @Override
    public IDetailTableController<S> createDetailTableController(Class<S> rowClass) {
        // Each call makes a new controller and replaces the stored one.
        viewIPcgController = new ViewIPcgController<>(this, rowClass);
        return viewIPcgController;
    }

    @Override
    public IDetailTableController<S> getDetailTableController() {
        return viewIPcgController;
    }

}
