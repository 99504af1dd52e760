package ru.dorrara.bicomp.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import javafx.beans.value.ObservableValue;
import javafx.beans.value.WritableValue;

import ru.dorrara.dataset.ParametersByIndex;
import ru.dorrara.fx.form.controls.Controls;
import ru.dorrara.fx.form.controls.IJInvControl;

/**
 * Список параметров для ParametersByIndex
 */
public class ParamList implements ParametersByIndex {

    // Список параметров
    private final List<Object> param = new ArrayList<>();

    /**
     * Параметры не определены
     */
    public ParamList() {
    }

    /**
     * Упорядоченный список параметров
     *
     * @param val - параметры
     */
    public ParamList(Object... val) {
        // Each element is stored as given, so a control or property is read only when the
        // parameter is requested.
        param.addAll(Arrays.asList(val));
    }

    /**
     * Параметр
     *
     * @param parameterIndex - индекс, начиная с 0
     * @return значение параметра (для контролов и свойств - их текущее значение)
     */
    @Override
    public Object getParameter(int parameterIndex) {
        Object o = param.get(parameterIndex);
        // Controls are checked first, so a control that is also an ObservableValue is read through
        // Controls.getValue.
        if (o instanceof IJInvControl) {
            o = Controls.getValue(o);
        } else if (o instanceof ObservableValue) {
            o = ((ObservableValue<?>) o).getValue();
        } else if (o instanceof Supplier<?>) {
            o = ((Supplier<?>) o).get();
        } else if (o instanceof WritableValue<?>) {
            o = ((WritableValue<?>) o).getValue();
        }
        return o;
    }

    /**
     * Параметр существует
     *
     * @param parameterIndex - индекс, начиная с 0
     * @return true - параметр с таким индексом есть
     */
    @Override
    public boolean hasParameter(int parameterIndex) {
        // A negative index is reported as absent instead of throwing.
        return parameterIndex >= 0 && parameterIndex < param.size();
    }

    /**
     * Список параметров
     * @return Список параметров
     */
    public List<Object> getParametersList() {
        // Values are resolved at call time, and the returned list has a fixed size.
        Object[] val = new Object[param.size()];
        for (int i = 0; i < val.length; i++) {
            val[i] = getParameter(i);
        }
        return Arrays.asList(val);
    }

    /**
     * Установка значений параметров
     * @param parameterIndex - индекс параметра, начиная с 0
     * @param value - значение параметра
     */
    @Override
    public void setParameter(int parameterIndex, Object value) {
        if (hasParameter(parameterIndex)) {
            param.set(parameterIndex, value);
        } else {
            // Index equal to the size appends. A larger or negative index throws
            // IndexOutOfBoundsException.
            param.add(parameterIndex, value);
        }

    }
}
