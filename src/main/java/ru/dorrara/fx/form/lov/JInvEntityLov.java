/*
 * Entity-based list of values that opens the shared ViewEntityLovController dialog in choice mode
 * and keeps the chosen record. generateLov builds a LOV by reflection from a class name and sets
 * its task context and title. The instance holds the bind parameters it passes to every data set
 * it creates, and the control it was assigned to. On OK the dialog's current row is stored through
 * setEntityValue, which updates both the base class state and the observable entityValue property,
 * and only then does the caller's callback run.
 */
package ru.dorrara.fx.form.lov;

import java.util.Collections;
import java.util.ResourceBundle;
import java.util.function.BiConsumer;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;

import ru.dorrara.dataset.IParameters;
import ru.dorrara.dataset.SQLDataSet;
import ru.dorrara.fx.form.AbstractBaseController;
import ru.dorrara.fx.form.FXFormLauncher;
import ru.dorrara.fx.form.ViewContext;
import ru.dorrara.fx.form.controls.IJInvControl;
import ru.dorrara.tc.TaskContext;

/**
 * LOV по сущности с общей формой выбора: таблица из столбцов сущности, поиск, OK - выбранная запись
 */
public class JInvEntityLov<T, K> extends AbstractEntityLovBase<T, K> {

    /**
     * Observable copy of the chosen record; it changes only through setEntityValue, so listeners
     * see each choice.
     */
    private final ObjectProperty<T> entityValue = new SimpleObjectProperty<>();
    private IParameters parameters;
    private IJInvControl control;

    public JInvEntityLov(Class<?> entityClass) {
        super(entityClass);
    }

    public JInvEntityLov(Class<?> entityClass, String valueColumnName) {
        super(entityClass, valueColumnName);
    }

    /**
     * LOV класса className с заголовком title; класс сущности (не LOV) получает общий LOV по своему ключу
     */
    public static ILov<?> generateLov(String className, TaskContext tc, String title) throws ClassNotFoundException {
        try {
            Class<?> cl = Class.forName(className);
            // A class that is itself an entity LOV is created with its no-argument constructor;
            // any other class is taken as the entity class and wrapped in a plain JInvEntityLov,
            // e.g. a non-LOV Customer class gives new JInvEntityLov<>(Customer.class).
            AbstractEntityLovBase<?, ?> lov = AbstractEntityLovBase.class.isAssignableFrom(cl)
                    ? (AbstractEntityLovBase<?, ?>) cl.getDeclaredConstructor().newInstance() : new JInvEntityLov<>(cl);
            lov.setTaskContext(tc);
            lov.setTitle(title);
            return lov;
        } catch (ReflectiveOperationException ex) {
            // A missing constructor, an abstract class or a constructor that throws all surface as
            // ClassNotFoundException, with the reflective error as the cause.
            throw new ClassNotFoundException(className, ex);
        }
    }

    /**
     * Выбранная запись
     */
    public ObjectProperty<T> entityValueProperty() {
        return entityValue;
    }

    @Override
    public void setEntityValue(T entity) {
        // The base class is updated before the property fires, so property listeners that read the
        // base value already see the new record.
        super.setEntityValue(entity);
        entityValue.set(entity);
    }

    /**
     * Значения для переменных {@code ?} запроса сущности
     */
    public IParameters getParameters() {
        return parameters;
    }

    public void setParameters(IParameters parameters) {
        this.parameters = parameters;
    }

    /**
     * Элемент формы, которому назначен LOV
     */
    public IJInvControl getControl() {
        return control;
    }

    @Override
    public void onSetLov(IJInvControl ctrl) {
        control = ctrl;
    }

    public ResourceBundle getResourceBundle() {
        return AbstractBaseController.getResourceBundle(getClass());
    }

    @Override
    public SQLDataSet<T> createDataSet() {
        SQLDataSet<T> ds = super.createDataSet();
        // Each data set made for the dialog takes the parameters current at that moment, so
        // setParameters must be called before the list is shown.
        ds.setParameters(parameters);
        return ds;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void showChoiceList(ViewContext vc, String filterString, BiConsumer<Boolean, ILov<K>> clb) {
        // A null filter is passed to the dialog as an empty string.
        new FXFormLauncher(getTaskContext(), vc, ViewEntityLovController.class)
                .dialogMode(AbstractBaseController.FormModeEnum.VM_CHOICE)
                .dataObject(this)
                .initProperties(Collections.singletonMap(ViewEntityLovController.FILTER, filterString == null ? "" : filterString))
                .callback((ok, ctrl) -> {
                    // The choice is stored before clb runs, so the callback can read the new value
                    // through this LOV; on cancel the previous value stays.
                    if (ok == AbstractBaseController.FormReturnEnum.RET_OK)
                        setEntityValue((T) ((ViewEntityLovController) ctrl).getChoice());
                    if (clb != null)
                        clb.accept(ok == AbstractBaseController.FormReturnEnum.RET_OK, this);
                })
                .doModal();
    }
}
