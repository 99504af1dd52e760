package ru.dorrara.fx.form;

import java.net.URL;
import java.util.List;
import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.stage.Stage;

import ru.dorrara.dataset.DataSetException;
import ru.dorrara.dataset.ISQLExpression;
import ru.dorrara.dataset.SQLDataSet;
import ru.dorrara.dataset.XXIDataSet;
import ru.dorrara.db.expr.SQLExpressionException;
import ru.dorrara.db.expr.SQLExpressionFactory;
import ru.dorrara.fx.app.es.JInvErrorService;
import ru.dorrara.fx.form.valid.ValidMan;
import ru.dorrara.tc.TaskContext;

/**
 * Базовый контроллер формы.
 * <p>
 * Соглашения: представление формы - {@code <пакет>/<Класс без "Controller">.fxml}, её тексты -
 * {@code <пакет>/res/<Класс>.properties}.
 */
public abstract class AbstractBaseController<T> {

    /**
     * Режим формы
     */
    public enum FormModeEnum {
        VM_SHOW, VM_INS, VM_EDIT, VM_DEL, VM_CHOICE
    }

    /**
     * Чем закончилась форма
     */
    public enum FormReturnEnum {
        RET_OK, RET_CANCEL
    }

    private static final ResourceBundle EMPTY = new ListResourceBundle() {
        @Override
        protected Object[][] getContents() {
            return new Object[0][];
        }
    };

    private TaskContext taskContext;
    private ViewContext viewContext;
    private T dataObject;
    private FormModeEnum formMode;
    private String name;
    ValidMan validMan;
    Parent root;
    Stage stage;
    FormReturnEnum formReturn = FormReturnEnum.RET_CANCEL;
    final ReadOnlyObjectWrapper<LifeCycleStateEnum> lifeCycleState = new ReadOnlyObjectWrapper<>(LifeCycleStateEnum.CREATED);

    /**
     * Тексты класса: {@code <пакет>/res/<Класс>.properties} (пустые, если файла нет)
     */
    public static ResourceBundle getResourceBundle(Class<?> cl) {
        try {
            return ResourceBundle.getBundle(cl.getPackageName() + ".res." + cl.getSimpleName(), Locale.getDefault(), cl.getClassLoader());
        } catch (MissingResourceException ex) {
            return EMPTY;
        }
    }

    /**
     * Представление формы: {@code <пакет>/<Класс без "Controller">.fxml}
     */
    public static String getSceneFileName(Class<?> cl) {
        String n = cl.getSimpleName();
        if (n.endsWith("Controller"))
            n = n.substring(0, n.length() - "Controller".length());
        return cl.getPackageName().replace('.', '/') + "/" + n + ".fxml";
    }

    public ResourceBundle getResourceBundle() {
        return getResourceBundle(getClass());
    }

    public TaskContext getTaskContext() {
        return taskContext;
    }

    public void setTaskContext(TaskContext taskContext) {
        this.taskContext = taskContext;
    }

    public ViewContext getViewContext() {
        return viewContext;
    }

    public void setViewContext(ViewContext viewContext) {
        this.viewContext = viewContext;
    }

    /**
     * Редактируемая сущность формы (null, если у формы её нет)
     */
    public IFXEntity<T> getFXEntity() {
        return null;
    }

    public T getDataObject() {
        return dataObject;
    }

    public void setDataObject(T dataObject) {
        this.dataObject = dataObject;
    }

    public FormModeEnum getFormMode() {
        return formMode;
    }

    void setFormMode(FormModeEnum formMode) {
        this.formMode = formMode;
    }

    /**
     * Имя формы (по умолчанию - имя класса)
     */
    public String getName() {
        return name != null ? name : getClass().getName();
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTitle(String title) {
        if (stage != null)
            stage.setTitle(title);
        else
            Platform.runLater(() -> { if (stage != null) stage.setTitle(title); });
    }

    public ReadOnlyObjectProperty<LifeCycleStateEnum> lifeCycleStateProperty() {
        return lifeCycleState.getReadOnlyProperty();
    }

    /**
     * Проверки элементов формы (выполняются по OK)
     */
    public ValidMan getValidMan() {
        if (validMan == null)
            validMan = new ValidMan(this);
        return validMan;
    }

    public LifeCycleStateEnum getLifeCycleState() {
        return lifeCycleState.get();
    }

    /**
     * Узел представления по fx:id (или по селектору "#fx:id")
     */
    public Node lookupNode(String id) {
        return root == null ? null : root.lookup(id.startsWith("#") ? id : "#" + id);
    }

    /**
     * Выполнить SQL-выражение name из файла url
     */
    public void executeSQLExpression(URL url, String name, Map<String, Object> params) throws SQLExpressionException {
        SQLExpressionFactory.INSTANCE().execute(url, name, getTaskContext().getConnection(), params);
    }

    /**
     * Набор записей класса cl
     * @param mode - 0: не читать, 1: прочитать первую страницу, 2: прочитать все записи
     */
    public <X> SQLDataSet<X> populateDataSet(Class<?> cl, int mode) throws DataSetException {
        return populateDataSet(cl, null, null, null, mode);
    }

    /**
     * Набор записей класса cl с условием отбора where
     */
    public <X> SQLDataSet<X> populateDataSet(Class<?> cl, int mode, String where) throws DataSetException {
        return populateDataSet(cl, null, where, null, mode);
    }

    /**
     * Набор записей класса cl
     * @param sql     - текст запроса (null - запрос или таблица класса)
     * @param where   - условие отбора
     * @param orderBy - сортировка
     * @param mode    - 0: не читать, 1: прочитать первую страницу, 2: прочитать все записи
     */
    public <X> SQLDataSet<X> populateDataSet(Class<?> cl, String sql, String where, String orderBy, int mode) throws DataSetException {
        return populateDataSet(cl, sql, where, orderBy, null, mode);
    }

    /**
     * Набор записей класса cl; params - значения переменных {@code ?} условия по порядку, пустые строки - не заданы
     */
    public <X> SQLDataSet<X> populateDataSet(Class<?> cl, String sql, String where, String orderBy, List<?> params, int mode) throws DataSetException {
        XXIDataSet<X> ds = new XXIDataSet<>(getTaskContext(), cl);
        ds.setSQL(sql == null || sql.isEmpty() ? null : sql);
        ds.setWherePredicat(where == null || where.isEmpty() ? null : where);
        ds.setOrderBy(orderBy);
        if (params != null)
            ds.setParameters(params::get);
        if (mode > 0)
            ds.executeQuery(mode == 2);
        return ds;
    }

    /**
     * Все записи класса cl с условием where и параметрами params (null - без параметров)
     */
    public <X> List<X> populateRSIterator(Class<? extends X> cl, String where, String orderBy, ISQLExpression params) {
        try {
            SQLDataSet<X> ds = populateDataSet(cl, null, where, orderBy, 0);
            if (params != null)
                params.getParameters().forEach(ds::setParameter);
            ds.executeQuery(true);
            return ds.getRows();
        } catch (DataSetException ex) {
            throw new IllegalStateException(ex.getMessage(), ex);
        }
    }

    /**
     * Показать ошибку пользователю
     */
    public void handleException(Throwable ex) {
        JInvErrorService.handleException(this, ex);
    }

    /**
     * Закрыть форму с отменой
     */
    public void closeNow() {
        closeNow(FormReturnEnum.RET_CANCEL);
    }

    public void closeNow(FormReturnEnum ret) {
        formReturn = ret;
        if (stage != null)
            stage.close();
    }
}
