/*
 * Form controller whose init loads ACC rows into the FXML table hostAccounts, binds the dataset to
 * it and runs the query; PresetControlsTest finds this table by "#hostAccounts".
 */
package ru.dorrara.bicomp.tablecolumn;

import javafx.fxml.FXML;

import ru.dorrara.dataset.SQLDataSet;
import ru.dorrara.dataset.fx.DSFXAdapter;
import ru.dorrara.fx.form.JInvFXFormController;
import ru.dorrara.fx.form.controls.JInvTable;

/**
 * Форма-хозяин готовых столбцов в тестах: таблица счетов
 */
public class HostController extends JInvFXFormController<Object> {

    @FXML
    private JInvTable<PAcc> hostAccounts;

    @Override
    protected void init() throws Exception {
        SQLDataSet<PAcc> ds = populateDataSet(PAcc.class, null, null, "CACCACC", 0);
        DSFXAdapter.bind(ds, hostAccounts, null, false);
        hostAccounts.executeQuery();
    }
}
