/*
 * Two-column table of attribute names and values for rows of the attribute view type. Both
 * constructors build the columns. Its detail controller is created on request and kept for later
 * retrieval.
 */
package ru.dorrara.bicomp.table;

import java.util.Arrays;
import java.util.ResourceBundle;

import javafx.collections.ObservableList;

import ru.dorrara.bicomp.control.IDetailTable;
import ru.dorrara.bicomp.control.IDetailTableController;
import ru.dorrara.bicomp.control.fxattributes.IPTrnAttrView;
import ru.dorrara.bicomp.control.fxattributes.ViewIPTrnAttrViewController;
import ru.dorrara.fx.form.JInvFXFormController;
import ru.dorrara.fx.form.controls.JInvTable;
import ru.dorrara.fx.form.controls.JInvTableColumn;

/**
 *
 * @param <S> класс сущности - строки таблицы
 */
public class JInvTableTrnAttr<S extends IPTrnAttrView> extends JInvTable<S> implements IDetailTable<S> {

    private final ResourceBundle bndl = JInvFXFormController.getResourceBundle(JInvTableTrnAttr.class);
    /**
     * Null until createDetailTableController runs. Any caller of getDetailTableController before
     * that gets null.
     */
    ViewIPTrnAttrViewController<S> viewIPTrnAttrViewController = null;

    /**
     * Создание табоицы с прикрепленной выборкой
     * @param items строки таблицы
     */
    public JInvTableTrnAttr(ObservableList<S> items) {
        super(items);
        initColumns();
    }

    /**
     * Создание табоицы для последующей связки с выборкой
     */
    public JInvTableTrnAttr() {
        initColumns();
    }

    private void initColumns() {
        JInvTableColumn<S, String> nam = new JInvTableColumn<>(bndl.getString("CNAME"));
        nam.setId("CNAME");
        // Maximum width 2000, which is 20% of 10000. The value column gets 5800.
        nam.setMaxWidth(10000 * 0.20);

        JInvTableColumn<S, String> val = new JInvTableColumn<>(bndl.getString("CVALUE"));
        val.setId("CVALUE");
        val.setMaxWidth(10000 * 0.58);

        // setAll drops any columns already present. Both column ids match the row's CNAME and
        // CVALUE properties.
        getColumns().setAll(Arrays.asList(nam, val));
        setColumnResizePolicy(CONSTRAINED_RESIZE_POLICY);
    }

    @Override
    public IDetailTableController<S> createDetailTableController(Class<S> rowClass) {
        // Replaces any earlier controller, so later lookups see only the newest one.
        viewIPTrnAttrViewController = new ViewIPTrnAttrViewController<>(this, rowClass);
        return viewIPTrnAttrViewController;
    }

    @Override
    public IDetailTableController<S> getDetailTableController() {
        return viewIPTrnAttrViewController;
    }

}
