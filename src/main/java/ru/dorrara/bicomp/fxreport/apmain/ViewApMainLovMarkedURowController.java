/*
 * Narrows the marked list-of-values browser to rows of type PApMainLovMarkedURow by setting that
 * row class on the dataset the base class builds.
 */
package ru.dorrara.bicomp.fxreport.apmain;

import ru.dorrara.dataset.XXIDataSet;

public class ViewApMainLovMarkedURowController extends ViewApMainLovMarkedController<PApMainLovMarkedURow> {

    @Override
    protected XXIDataSet<PApMainLovMarkedURow> initDataSet(){

        //Initialize DataSet from Base class
        XXIDataSet<PApMainLovMarkedURow> ds = super.initDataSet();
        ds.setRowClass(PApMainLovMarkedURow.class);
        return ds;
    }
}
