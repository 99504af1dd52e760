package ru.dorrara.dataset.fx;

import java.util.ArrayList;
import java.util.List;

import ru.dorrara.dataset.IDataSet;

/**
 * Связь набора данных с элементами формы; элемент хранит её в своём свойстве {@link #PROPERTY}
 */
public abstract class DSControlAdapter<T> {

    public static final String PROPERTY = "ru.dorrara.dsfx";

    protected final List<BindControlInfo<T>> bindedControls = new ArrayList<>();

    public abstract IDataSet<T> getDataSet();

    public List<BindControlInfo<T>> getBindedControls() {
        return bindedControls;
    }
}
