package ru.dorrara.bicomp.util;

import java.net.URL;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javafx.application.Platform;
import javafx.scene.control.ProgressBar;
import javafx.util.Callback;
import javafx.util.Pair;

import ru.dorrara.db.expr.SQLExpressionException;
import ru.dorrara.db.expr.SQLExpressionFactory;
import ru.dorrara.fx.form.JInvFXFormController;
import ru.dorrara.fx.form.action.JInvParallelAction;
import ru.dorrara.meta.EntityMetadataFactory;
import ru.dorrara.meta.IEntityMetaData;
import ru.dorrara.meta.IEntityProperty;
import ru.dorrara.tc.TaskContext;
import ru.dorrara.utils.converter.TypeConverter;

/**
 * Параметры SQL-выражения: входные значения и результаты по имени
 */
public class ParamMap extends HashMap<String, Object> {

    public ParamMap() {
    }

    public ParamMap(String name, Object value) {
        put(name, value);
    }

    /**
     * Файл SQL-выражений класса: {@code <пакет>/plsql/<Класс>.xml}
     */
    public static URL getPlsqlUrl(Class<?> cl) {
        return SQLExpressionFactory.getDefaultSQLExpressionUrl(cl);
    }

    /**
     * Значение под именем элемента перечисления
     */
    public Object put(Enum<?> name, Object value) {
        return put(name.name(), value);
    }

    public ParamMap add(String name, Object value) {
        put(name, value);
        return this;
    }

    /**
     * Списки значений из элементов list: для каждой пары - свой список под её именем
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    @SafeVarargs
    public final <T> ParamMap putArray(List<T> list, Pair<String, ? extends Callback>... columns) {
        for (Pair<String, ? extends Callback> c : columns) {
            List<Object> values = new ArrayList<>();
            for (T item : list)
                values.add(c.getValue().call(item));
            put(c.getKey(), values);
        }
        return this;
    }

    /**
     * Выполнить выражение name из файла SQL-выражений класса cl
     */
    public ParamMap exec(TaskContext tc, Class<?> cl, String name) throws SQLExpressionException {
        return exec(tc, getPlsqlUrl(cl), name);
    }

    /**
     * Выполнить выражение name из файла url
     */
    public ParamMap exec(TaskContext tc, URL url, String name) throws SQLExpressionException {
        SQLExpressionFactory.INSTANCE().execute(url, name, tc.getConnection(), this);
        return this;
    }

    /**
     * Выполнить выражение в контексте задачи формы
     */
    public ParamMap exec(JInvFXFormController<?> ctrl, URL url, String name) throws SQLExpressionException {
        return exec(ctrl.getTaskContext(), url, name);
    }

    /**
     * Выполнить выражение из файла SQL-выражений класса формы
     */
    public ParamMap exec(JInvFXFormController<?> ctrl, String name) throws SQLExpressionException {
        return exec(ctrl, getPlsqlUrl(ctrl.getClass()), name);
    }

    /**
     * Выполнить выражение из файла SQL-выражений класса формы в отдельном потоке
     */
    public void execParallel(JInvFXFormController<?> ctrl, String name, Consumer<ParamMap> result) {
        execParallel(ctrl, getPlsqlUrl(ctrl.getClass()), name, result);
    }

    /**
     * Выполнить выражение в отдельном потоке; по окончании result получает эти параметры в потоке JavaFX,
     * ошибка передаётся контроллеру
     */
    public void execParallel(JInvFXFormController<?> ctrl, URL url, String name, Consumer<ParamMap> result) {
        new JInvParallelAction(ev -> {
            try {
                exec(ctrl, url, name);
            } catch (SQLExpressionException ex) {
                throw new RuntimeException(ex.getMessage(), ex);
            }
            Platform.runLater(() -> result.accept(this));
        }, ctrl, name).handle();
    }

    /**
     * Как execParallel; на время выполнения decor показывает неопределённый ход работы
     */
    public void execWithDecor(JInvFXFormController<?> ctrl, URL url, String name, Consumer<ParamMap> result, ProgressBar decor) {
        decor.setProgress(ProgressBar.INDETERMINATE_PROGRESS);
        decor.setVisible(true);
        execParallel(ctrl, url, name, pm -> {
            decor.setVisible(false);
            result.accept(pm);
        });
    }

    public Object getParam(String name) {
        return get(name);
    }

    public Long getLong(String name) {
        return get(name, Long.class);
    }

    /**
     * Свойства объекта под именами prefix_СТОЛБЕЦ (null - ничего)
     */
    public ParamMap putPojo(Object pojo, String prefix) {
        if (pojo != null)
            EntityMetadataFactory.getEntityMetaData(pojo.getClass()).getColumnsMap()
                    .forEach((c, p) -> put(prefix + "_" + c, p.invokeGetter(pojo)));
        return this;
    }

    public String getString(String name) {
        return get(name, String.class);
    }

    /**
     * Значение параметра строкой
     */
    public String getStringVal(String name) {
        return getString(name);
    }

    public LocalDate getLocalDate(String name) {
        return get(name, LocalDate.class);
    }

    public <T> T get(String name, Class<T> cl) {
        return TypeConverter.convert(get(name), cl);
    }

    /**
     * Список значений выходного параметра
     */
    @SuppressWarnings("unchecked")
    public <T> List<T> getList(String name) {
        return (List<T>) get(name);
    }

    /**
     * Строки выходного параметра-курсора как объекты класса cl (столбцы в одноимённые свойства)
     */
    @SuppressWarnings("unchecked")
    public <T> List<T> getList(String name, Class<T> cl) throws SQLExpressionException {
        Object v = get(name);
        if (!(v instanceof List))
            throw new SQLExpressionException("Parameter is not a list of strings: " + name);
        IEntityMetaData<T> md = EntityMetadataFactory.getEntityMetaData(cl);
        List<T> list = new ArrayList<>();
        for (Map<String, Object> row : (List<Map<String, Object>>) v) {
            T item;
            try {
                item = cl.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException ex) {
                throw new SQLExpressionException(ex.toString(), ex);
            }
            row.forEach((c, val) -> {
                IEntityProperty<T, ?> p = md.getColumnsMap().get(c);
                if (p != null)
                    p.invokeSetter(item, val);
            });
            list.add(item);
        }
        return list;
    }
}
