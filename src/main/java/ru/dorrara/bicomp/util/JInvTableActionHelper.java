package ru.dorrara.bicomp.util;

import static ru.dorrara.fx.form.AbstractBaseController.FormModeEnum.VM_DEL;
import static ru.dorrara.fx.form.AbstractBaseController.FormModeEnum.VM_EDIT;
import static ru.dorrara.fx.form.AbstractBaseController.FormModeEnum.VM_INS;
import static ru.dorrara.fx.form.AbstractBaseController.FormModeEnum.VM_SHOW;
import static ru.dorrara.fx.form.AbstractBaseController.FormReturnEnum.RET_OK;
import static ru.dorrara.fx.form.ActionFactory.ActionTypeEnum.CLEAR;
import static ru.dorrara.fx.form.ActionFactory.ActionTypeEnum.CREATE;
import static ru.dorrara.fx.form.ActionFactory.ActionTypeEnum.CREATE_BY;
import static ru.dorrara.fx.form.ActionFactory.ActionTypeEnum.DELETE;
import static ru.dorrara.fx.form.ActionFactory.ActionTypeEnum.UPDATE;
import static ru.dorrara.fx.form.ActionFactory.ActionTypeEnum.VIEW;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.concurrent.Callable;

import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyEvent;

import ru.dorrara.dataset.IDataSet;
import ru.dorrara.dataset.mark.IMarkable;
import ru.dorrara.fx.app.AlertException;
import ru.dorrara.fx.form.AbstractBaseController.FormModeEnum;
import ru.dorrara.fx.form.ActionFactory;
import ru.dorrara.fx.form.ActionFactory.ActionTypeEnum;
import ru.dorrara.fx.form.Alerts;
import ru.dorrara.fx.form.FXFormLauncher;
import ru.dorrara.fx.form.JInvFXFormController;
import ru.dorrara.fx.form.ResultForm;
import ru.dorrara.fx.form.action.IAction;
import ru.dorrara.fx.form.action.JInvEvent;
import ru.dorrara.fx.form.controls.Controls;
import ru.dorrara.fx.form.controls.JInvTable;
import ru.dorrara.meta.EntityMetadataFactory;
import ru.dorrara.meta.IEntityProperty;
import ru.dorrara.utils.U;

/**
 * Вспомогательный класс для таблиц, содержащий обработчик действий для таблиц: при создании, или просмотре строк
 *
 * @param <T> тип строки таблицы
 */
public class JInvTableActionHelper<T> {

    /**
     * Класс контроллера формы ввода / редактирования для пары таблица - форма. Используется при создании формы
     */
    protected final Class<? extends JInvFXFormController<T>> fxCtrlClass;
    /**
     * Исходная таблица для которой предназначен процедура
     */
    protected final JInvTable<T> tab;

    /**
     * Created only on the first call to formControllerProperty(). Until then it stays null, and
     * doModalResult does not publish results.
     */
    protected ReadOnlyObjectWrapper<ResultForm<T>> resultForm = null;

    /**
     * создатель нового экземпляра таблицы
     */
    private final Callable<T> creator;

    /**
     * функция для инициализации формы
     */
    private Callable<Map<String, Object>> initializer;

    /**
     * Supplies the CONFIRM, CLEAR_TABLE, TABLE_ROW_INFO and UNSUPPORTED_OPERATION strings.
     */
    private static final ResourceBundle RESOURCE = JInvFXFormController.getResourceBundle(JInvTableActionHelper.class);

    /**
     * Ключ свойства инициализации формы, содержащего тип выполняемого действия
     */
    public static final String KEY_ACTION_TYPE = "ru.dorrara.bicomp.util.JInvTableActionHelper.KEY_ACTION_TYPE";
    /**
     * Ключ свойства инициализации формы, содержащего текущую строку таблицы
     */
    public static final String KEY_CURRENT_ROW = "ru.dorrara.bicomp.util.JInvTableActionHelper.KEY_CURRENT_ROW";

    // --------------------------------------------------------------------

    public JInvTableActionHelper(JInvTable<T> tab, Class<? extends JInvFXFormController<T>> fxCtrlClass, Callable<T> creator) {
        this.fxCtrlClass = fxCtrlClass;
        this.tab = tab;
        this.creator = creator;
    }

    /**
     * With no creator, newInstance() falls back to reflective creation of the data set row class.
     */
    public JInvTableActionHelper(JInvTable<T> tab, Class<? extends JInvFXFormController<T>> fxCtrlClass) {
        this(tab, fxCtrlClass, null);
    }

    /**
     * The initializer is called once per doOperation. KEY_ACTION_TYPE and KEY_CURRENT_ROW are then
     * put into the returned map, so it must be mutable and should be a fresh map each time.
     */
    public final void setPropertiesInitializer(Callable<Map<String, Object>> initializer) {
        this.initializer = initializer;
    }

    public final Callable<Map<String, Object>> getPropertiesInitializer() {
        return initializer;
    }

    /**
     * Формирует map для передачи через {@link ru.dorrara.fx.form.FXFormLauncher#initProperties} открываемой
     * экранной форме. Если задан {@code initializer}, map берётся из него, иначе создаётся пустой.
     *
     * @return карту со свойствами для инициализации
     * @throws Exception если initializer генерирует исключение
     * @see #KEY_ACTION_TYPE
     * @see #KEY_CURRENT_ROW
     */
    private Map<String, Object> createInitProperties() throws Exception {
        if (initializer != null) {
            return initializer.call();
        }
        return new HashMap<>();
    }

    /**
     * Создает новый экземпляр класса, лежащего в основе таблицы (является {@link IDataSet#getRowClass()})
     *
     * @return создается экземпляр приведенный к типу {@link #creator} или (если {@code creator == null})
     * к <code>tab.getDataSetAdapter().getDataSet().getRowClass()</code>
     * @throws Exception в случае неудачного создания
     */
    @SuppressWarnings("unchecked")
    public T newInstance() throws Exception {
        // Needs an accessible no-argument constructor on the row class. Any failure propagates to
        // the caller.
        if (creator == null) {
            return tab.getDataSetAdapter().getDataSet().getRowClass().newInstance();
        }
        return creator.call();
    }

    /**
     * Обрабатывает события таблицы {@code actType} в зависимости от его типа:
     * для {@link ActionFactory.ActionTypeEnum#VIEW}, {@link ActionFactory.ActionTypeEnum#CREATE},
     * {@link ActionFactory.ActionTypeEnum#CREATE_BY}, {@link ActionFactory.ActionTypeEnum#UPDATE} или
     * {@link ActionFactory.ActionTypeEnum#DELETE} открывает форму {@link #fxCtrlClass} в соответствующем режиме.
     * Остальные типы игнорируются.
     *
     * @param actType тип события
     * @see #fxCtrlClass
     * @see #newInstance()
     */
    @SuppressWarnings("unchecked")
    public void doOperation(ActionTypeEnum actType) {
        if (U.notIn(actType, CREATE, CREATE_BY, VIEW, UPDATE, DELETE)) {
            // Не поддерживаемая операция
            return;
        }

        T p = null;
        // Every operation except CREATE needs a current row. Without one, p stays null and the
        // method returns without opening a form.
        if (actType == CREATE || tab.getDataSetAdapter().getCurRow() != null)
            try {
                p = newInstance();
            } catch (Exception ex) {
                // After the exception is reported, p is still null, so the return below ends the
                // operation.
                tab.getController().handleException(ex);
            }
        if (p == null) {
            return;
        }

        FormModeEnum formMode = null;
        if (actType == CREATE) {
            formMode = VM_INS;
        } else if (actType == CREATE_BY) {
            formMode = VM_INS;

            // The new row gets the current row's values but not its key or transient properties.
            // The current row itself is not modified.
            Class<T> cl = tab.getDataSetAdapter().getDataSet().getRowClass();
            // копируем из текущей строки все свойства, кроме ключевых и транзиентных
            for (IEntityProperty<T, ?> ep : EntityMetadataFactory.getEntityMetaData(cl).getPropertiesMap().values()) {
                if (!ep.isTransient() && !ep.isId()) {
                    Object val = ep.invokeGetter(tab.getDataSetAdapter().getCurRow());
                    ep.invokeSetter(p, val);
                }
            }
        } else {
            if(actType == VIEW) {
                formMode = VM_SHOW;
            } else if (actType == UPDATE) {
                formMode = VM_EDIT;
            } else if (actType == DELETE) {
                formMode = VM_DEL;
            }
            // p - копия текущей строки
            PojoUtil.copyTo(tab.getDataSetAdapter().getCurRow(), p);
            // The mark flag is carried over separately. With marking enabled, the row class must
            // implement IMarkable, or the cast fails.
            if (tab.getDataSetAdapter().isEnableMark()) {
                ((IMarkable) p).setMark(((IMarkable) tab.getDataSetAdapter().getCurRow()).isMark());
            }
        }

        Map<String, Object> prop;

        try {
            prop = createInitProperties();
        } catch (Exception ex) {
            tab.getController().handleException(ex);
            return;
        }

        // These keys are put after the initializer runs, so they override same-named entries it
        // supplied.
        prop.put(KEY_ACTION_TYPE, actType);
        // This is the original row, not the copy. For CREATE it can be null when the table has no
        // current row.
        prop.put(KEY_CURRENT_ROW, tab.getDataSetAdapter().getCurRow());

        new FXFormLauncher((JInvFXFormController<T>)tab.getController(), fxCtrlClass)
                .dataObject(p)
                .initProperties(prop)
                .dialogMode(formMode)
                .closeCallback(this::doModalResult)
                .doModal();
    }

    // ------------------------------------------------------------------------

    /**
     * Инициализация действия {@link ActionTypeEnum#CLEAR} для таблицы {@link #tab}
     * обработчиком {@link #doOperationClear(JInvTable)}
     */
    public void initActionClear() {
        tab.setAction(CLEAR, event -> doOperationClear(tab));
    }

    /**
     * Вызывается в конце закрытия модальной формы для обработки возвращенного результата
     *
     * @param result результат возврата
     */
    protected void doModalResult(ResultForm<T> result) {

        // Listeners receive every result, including cancelled ones, before the data set is
        // changed.
        if (resultForm != null) {
            resultForm.set(result);
        }
        if (RET_OK == result.getFormReturn()) {
            @SuppressWarnings("unchecked")
            IDataSet<T> ds = tab.getDataSetAdapter().getDataSet();
            // The branch follows the closed form's mode, not the action type. CREATE and CREATE_BY
            // both insert after the current row. VM_SHOW changes nothing.
            switch (result.getController().getFormMode()) {
                case VM_INS:
                    ds.insertRow(result.getController().getDataObject(), IDataSet.InsertRowModeEnum.AFTER_CURRENT, true);
                    break;
                case VM_EDIT:
                    ds.updateCurrentRow(result.getController().getDataObject());
                    break;
                case VM_DEL:
                    // Removes whatever row is current when the form closes, which is the row the
                    // form was opened on only if the current row did not move meanwhile.
                    tab.getDataSetAdapter().removeCurrentRow();
                    break;
            }
        }
        // Возвращаем фокус на таблицу
        tab.requestFocus();
    }

    /**
     * Exposes the last closed form's result. The first call creates the backing wrapper.
     */
    public ReadOnlyObjectProperty<ResultForm<T>> formControllerProperty() {
        if (resultForm == null) {
            resultForm = new ReadOnlyObjectWrapper<>(this, "resultForm");
        }
        return resultForm.getReadOnlyProperty();
    }

    // --------------------------- Статические методы --------------------

    /**
     * Создает обработчик действий для таблицы {@code tab} с контроллером формы ввода / редактирования {@code fxCtrlClass}
     * и устанавливает его на действия CREATE, CREATE_BY, VIEW, UPDATE и DELETE таблицы
     *
     * @param tab         таблица для которой создается процедура
     * @param fxCtrlClass класс контроллера формы
     * @param creator     создатель нового экземпляра строки, может быть null
     * @return новый обработчик событий для отображения формы
     */
    public static <T> JInvTableActionHelper<T> create(JInvTable<T> tab, Class<? extends JInvFXFormController<T>> fxCtrlClass, Callable<T> creator) {
        JInvTableActionHelper<T> proc = new JInvTableActionHelper<>(tab, fxCtrlClass, creator);

        EventHandler<ActionEvent> ah = proc.createActionHandler();

        tab.setAction(CREATE, ah);
        tab.setAction(CREATE_BY, ah);
        tab.setAction(VIEW, ah);
        tab.setAction(UPDATE, ah);
        tab.setAction(DELETE, ah);

        return proc;
    }

    public static <T> JInvTableActionHelper<T> create(JInvTable<T> tab, Class<? extends JInvFXFormController<T>> fxCtrlClass) {
        return create(tab, fxCtrlClass, null);
    }

    /**
     * Преобразует событие для клавиатуры в соотвтетствующее событие действия с таблицей
     *
     * @param kev событие с клавиатуры
     * @return Если существует действие на комбинацию клавиш {@code kev}, то тип действия, иначе null
     */
    public static ActionTypeEnum getActionTypeFromKeyEvent(KeyEvent kev) {
        // The first action type in enum declaration order whose hotkey matches wins. If none
        // matches, the result is null.
        for (ActionTypeEnum at : ActionTypeEnum.values()) {
            for (KeyCodeCombination kcc : at.getHotKey()) {
                if (kcc.match(kev)) {
                    return at;
                }
            }
        }
        return null;
    }

    /**
     * Очистка таблицы. Предварительно показывает Alert для подтверждения, что необходимо очистить таблицу
     *
     * @param tab результирующая таблица
     */
    public static void doOperationClear(JInvTable<?> tab) {
        IDataSet<?> ds = tab.getDataSetAdapter().getDataSet();
        // An empty data set shows no confirmation and does nothing.
        if (ds.isEmpty())
            return;
        if (Alerts.yesNo(tab.getController(), RESOURCE.getString("CONFIRM"),
                RESOURCE.getString("CLEAR_TABLE"),
                String.format(RESOURCE.getString("TABLE_ROW_INFO"), ds.getLoadedRowCount()))) {
            ds.clear();
        }
    }

    public EventHandler<ActionEvent> createActionHandler() {
        return new TableActionHandler();
    }

    public static EventHandler<ActionEvent> getUnsupportedActionHandler() {
        return UnsupportedActionHandlerHolder.UNSUPPORTED_ACTION_HANDLER_INSTANCE;
    }

    /**
     * The holder class creates the single shared handler lazily, on first use, through class
     * initialization.
     */
    private static class UnsupportedActionHandlerHolder {
        private static final UnsupportedActionHandler UNSUPPORTED_ACTION_HANDLER_INSTANCE = new UnsupportedActionHandler();
    }

    private static class UnsupportedActionHandler implements EventHandler<ActionEvent> {
        @Override
        public void handle(ActionEvent event) {
            // The cast assumes the event is a JInvEvent. Any other event type throws
            // ClassCastException.
            JInvEvent<?> ev = (JInvEvent<?>) event;
            AlertException e = new AlertException(RESOURCE.getString("UNSUPPORTED_OPERATION"));
            Controls.getControllerFromControl(ev.getControl()).handleException(e);
        }
    }

    /**
     * Replaces an existing action in place so it keeps its position in the action list. Otherwise
     * the action is registered through setAction.
     */
    public static void setUnsupportedAction(JInvTable<?> tab, ActionFactory.ActionTypeEnum actionType) {
        List<IAction> al = tab.getActionList();

        int pos;
        for (pos = 0; pos < al.size(); pos++) {
            IAction act = al.get(pos);
            if (act.getActionType() != null
                    && act.getActionType() == actionType) {
                break;
            }
        }

        if (pos < al.size()) {
            al.set(pos, ActionFactory.createAction(actionType, getUnsupportedActionHandler()));
        } else {
            tab.setAction(actionType, getUnsupportedActionHandler());
        }
    }

    // ----------------------------------------------------------------------

    @SuppressWarnings("unchecked")
    private class TableActionHandler implements EventHandler<ActionEvent> {

        @Override
        public void handle(ActionEvent event) {
            // An event carries either an action or a raw key event. A key event is mapped through
            // the hotkeys. An event with neither is ignored.
            JInvEvent<?> ev = (JInvEvent<?>) event;
            if (ev.getAction() != null) {
                doOperation(ev.getAction().getActionType());
            } else if (ev.getEvent() instanceof KeyEvent) {
                doOperation(getActionTypeFromKeyEvent((KeyEvent) ev.getEvent()));
            }
        }
    }


}
