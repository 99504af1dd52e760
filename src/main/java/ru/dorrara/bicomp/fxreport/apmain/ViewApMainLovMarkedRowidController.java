/*
 * Narrows the marked list-of-values browser to rows of type PApMainLovMarkedRowid by setting that
 * row class on the dataset the base class builds.
 */
package ru.dorrara.bicomp.fxreport.apmain;

import ru.dorrara.dataset.XXIDataSet;

public class ViewApMainLovMarkedRowidController extends ViewApMainLovMarkedController<PApMainLovMarkedRowid> {

    @Override
    protected XXIDataSet<PApMainLovMarkedRowid> initDataSet(){

        //Initialize DataSet from Base class
        XXIDataSet<PApMainLovMarkedRowid> ds = super.initDataSet();
        ds.setRowClass(PApMainLovMarkedRowid.class);
        return ds;
    }
}
