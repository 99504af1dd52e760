package ru.dorrara.fx.form.lov;

import java.util.MissingResourceException;
import java.util.function.BiConsumer;

import ru.dorrara.fx.app.BaseApp;
import ru.dorrara.fx.form.AbstractBaseController;
import ru.dorrara.fx.form.ViewContext;
import ru.dorrara.tc.TaskContext;

/**
 * Список значений (LOV): выбор значения в форме-списке и проверка введённого значения
 */
public interface ILov<T> {

    T getValue();

    /**
     * Проверить значение (и принять его, если оно есть в списке)
     */
    boolean checkValue(T value);

    /**
     * Показать список для выбора; clb получает (выбрано ли значение, этот LOV)
     */
    void showChoiceList(ViewContext vc, String filterString, BiConsumer<Boolean, ILov<T>> clb);

    default TaskContext getTaskContext() {
        return BaseApp.APP().getCommonTaskContext();
    }

    /**
     * Текст из ресурсов класса LOV
     */
    default String getBundleString(String key) {
        try {
            return AbstractBaseController.getResourceBundle(getClass()).getString(key);
        } catch (MissingResourceException ex) {
            return key;
        }
    }
}
