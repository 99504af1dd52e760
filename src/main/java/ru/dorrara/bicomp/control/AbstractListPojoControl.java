/*
 * Keeps a list-valued pojo control in step with an IDataSet, so the control's value and the data
 * set's rows mirror each other. calculateValue reads the rows into the value, and changeValue
 * writes a new value back as rows. changeValue detaches the shared row listener while it clears
 * and refills the data set and attaches it again afterwards; init attaches it the first time. Any
 * row operation on the data set calls the calculator passed to bindControls2Calculator, so the
 * value is recomputed from the rows.
 */
package ru.dorrara.bicomp.control;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.BooleanProperty;

import org.slf4j.LoggerFactory;

import ru.dorrara.dataset.ArrayDataSet;
import ru.dorrara.dataset.DataSetRowEvent;
import ru.dorrara.dataset.IDataSet;
import ru.dorrara.dataset.IDataSetRowListener;
import ru.dorrara.fx.form.AbstractBaseController;
import ru.dorrara.fx.form.valid.Calculator;
import ru.dorrara.fx.form.valid.ValidMan;

/**
 * Basic functionality implementation for pojo controlled class
 *
 * @param <T> - entity class type
 */
public abstract class AbstractListPojoControl<T> extends AbstractPojoControl<List<T>> {
    private final IDataSet<T> dsValue;

    // class type of the entity
    @Override
    public Class getPojoClass() {
        return super.getPojoClass();
    }

    protected AbstractListPojoControl(Class<? extends T> cl) {
        // Wraps the row class in a new ArrayDataSet; the raw cast lets a Class<? extends T> reach
        // a constructor that takes a plain class.
        this(new ArrayDataSet((Class) cl));
    }

    protected AbstractListPojoControl(IDataSet<T> ds) {
        dsValue = ds;
    }

    private final IDataSetRowListener<T> dsrl = new RowObserver();
    private Calculator<?> valueCalculator;

    @Override
    protected List<T> calculateValue() {
        // An empty data set yields null, not an empty list. Otherwise the result is a new
        // ArrayList, so later row edits do not change a value already returned.
        if (dsValue.isEmpty())
            return null;
        return new ArrayList<>(dsValue.getRows());
    }

    @Override
    protected void changeValue(List<T> oldValue, List<T> newValue) {
        dsValue.removeRowListener(dsrl);

        // The current row survives only if the new list holds the very same objects (identity, not
        // equals) in the same order as the loaded rows. For example, writing back the list just
        // calculated keeps cr at the current row number. Any size or element mismatch leaves cr at
        // -1.
        int cr = -1;
        if (newValue != null && newValue.size() == dsValue.getLoadedRowCount()) {
            cr = dsValue.getCurrentRowNum();
            for (int i = 0; i < newValue.size() && cr != -1; i++)
                if (newValue.get(i) != dsValue.getRow(i)) cr = -1;
        }

        dsValue.clear();

        if (newValue != null)
            dsValue.insertRows(newValue, IDataSet.InsertRowModeEnum.FIRST, cr == -1);

        // Restores the position that was remembered before the clear, because clearing and
        // reinserting the rows loses it.
        if (cr != -1)
            dsValue.setCurrentRowNum(cr);

        dsValue.addRowListener(dsrl);
    }

    @Override
    protected void bindControls2Calculator(ValidMan validMan, Calculator<?> valueCalculator) {
        // recalc on row operations
        this.valueCalculator = valueCalculator;
    }

    @Override
    protected void bindEditableProperty(BooleanProperty editableProperty) {
        LoggerFactory.getLogger(AbstractListPojoControl.class).warn("AbstractListPojoControl.bindEditableProperty under construction");
    }

    class RowObserver implements IDataSetRowListener<T> {

        @Override
        public void rowOperation(DataSetRowEvent<T> ev) {
            valueCalculator.calculate();
        }
    }

    @Override
    public void init(AbstractBaseController<?> abc, String propertyName) throws Exception {
        super.init(abc, propertyName);
        // The listener is attached only after super.init, so row events before this point do not
        // trigger a recalculation.
        dsValue.addRowListener(dsrl);
    }

    public IDataSet<T> getDataSet() {
        return dsValue;
    }
}
