package ru.dorrara.fx.form;

import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.function.BiConsumer;

import javax.persistence.NamedStoredProcedureQuery;
import javax.persistence.Table;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Control;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

import ru.dorrara.db.expr.SQLExpressionException;
import ru.dorrara.db.expr.SQLExpressionFactory;
import ru.dorrara.fx.form.controls.Controls;
import ru.dorrara.fx.form.controls.IJInvControl;
import ru.dorrara.meta.EntityMetadataFactory;
import ru.dorrara.meta.IEntityDao;
import ru.dorrara.meta.IEntityMetaData;
import ru.dorrara.meta.IEntityProperty;
import ru.dorrara.utils.U;
import ru.dorrara.utils.converter.TypeConverter;

/**
 * Контроллер формы: инициализация, тексты из ресурсов, OK и закрытие
 */
public abstract class JInvFXFormController<T> extends AbstractBaseController<T> {

    /**
     * Свойство контекста задачи: класс, работающий с сеансом
     */
    public static final String ORA_SESSION_ACTION = "ru.dorrara.ora.action";

    private Map<String, Object> initProperties = Collections.emptyMap();
    JInvFXFormController<?> parentController;

    /**
     * Инициализация формы после загрузки представления
     */
    protected void init() throws Exception {
    }

    /**
     * Нажата OK: false оставляет форму открытой.
     * <p>
     * По умолчанию в режимах ввода и правки значения полей формы переносятся в объект формы, а если у класса
     * объекта есть @NamedStoredProcedureQuery "insert", "update" или "delete" (по режиму), выполняется
     * одноимённое SQL-выражение из файла выражений формы с его свойствами и фиксируется; иначе объект класса с @Table
     * записывается в его таблицу.
     */
    protected boolean onOK() {
        Object o = getDataObject();
        FormModeEnum mode = getFormMode();
        if (o == null || !U.in(mode, FormModeEnum.VM_INS, FormModeEnum.VM_EDIT, FormModeEnum.VM_DEL))
            return true;
        if (mode != FormModeEnum.VM_DEL)
            forFields((c, p) -> p.invokeSetter(o, Controls.getValue(c)));
        String name = mode == FormModeEnum.VM_INS ? "insert" : mode == FormModeEnum.VM_EDIT ? "update" : "delete";
        boolean own = false;
        for (NamedStoredProcedureQuery q : o.getClass().getAnnotationsByType(NamedStoredProcedureQuery.class))
            own |= q.name().equals(name);
        if (own || o.getClass().isAnnotationPresent(Table.class))
            try {
                if (own) {
                    Map<String, Object> pm = new HashMap<>();
                    EntityMetadataFactory.getEntityMetaData(o.getClass()).getColumnsMap().forEach((c, p) -> pm.put(c, p.invokeGetter(o)));
                    executeSQLExpression(SQLExpressionFactory.getDefaultSQLExpressionUrl(getClass()), name, pm);
                } else {
                    // сущность таблицы @Table без своего выражения: запись в таблице по ключу (правка - удаление и вставка)
                    IEntityDao<Object, ?> dao = EntityMetadataFactory.getEntityMetaData(o.getClass()).getEntityDao(getTaskContext());
                    if (mode != FormModeEnum.VM_INS)
                        dao.delete(o);
                    if (mode != FormModeEnum.VM_DEL)
                        dao.insert(o);
                }
                getTaskContext().commit();
            } catch (SQLExpressionException | SQLException | RuntimeException ex) {
                handleException(ex);
                try {
                    getTaskContext().getConnection().rollback();
                } catch (SQLException e) {
                    handleException(e);
                }
                return false;
            }
        return true;
    }

    /**
     * Поля формы, имя поля которых - свойство объекта формы, показывают его значение; в режимах просмотра и
     * удаления - только для чтения, в остальных - проверяются по свойству (Binder)
     */
    void bindFields() {
        forFields((c, p) -> {
            Controls.setValue(c, TypeConverter.convert(p.invokeGetter(getDataObject()), String.class));
            if (U.in(getFormMode(), FormModeEnum.VM_SHOW, FormModeEnum.VM_DEL))
                ((IJInvControl) c).setReadOnly(true);
            else
                Binder.connectValidMan(this, p, c);
        });
    }

    @SuppressWarnings("rawtypes")
    void forFields(BiConsumer<Control, IEntityProperty> action) {
        if (getDataObject() == null || root == null)
            return;
        IEntityMetaData<?> md = EntityMetadataFactory.getEntityMetaData(getDataObject().getClass());
        for (Control c : Controls.getControlList(root, c -> c instanceof IJInvControl)) {
            IEntityProperty p = md.getProperty(((IJInvControl) c).getFieldName());
            if (p != null && !p.isReadOnly())
                action.accept(c, p);
        }
    }

    /**
     * Окно формы закрывается
     */
    protected void onCloseWindow() {
    }

    /**
     * Текст из ресурсов формы; с аргументами - по формату String.format
     */
    public String getBundleString(String key, Object... args) {
        String s;
        try {
            s = getResourceBundle().getString(key);
        } catch (MissingResourceException ex) {
            s = key;
        }
        return args.length == 0 ? s : String.format(s, args);
    }

    public Map<String, Object> getInitProperties() {
        return initProperties;
    }

    void setInitProperties(Map<String, Object> initProperties) {
        this.initProperties = initProperties != null ? initProperties : Collections.emptyMap();
    }

    /**
     * Параметр формы по имени (ключ - строка или элемент перечисления)
     */
    public Object getInitParameter(Object name) {
        return initProperties.get(name instanceof Enum ? ((Enum<?>) name).name() : String.valueOf(name));
    }

    /**
     * Элемент выбора формы: двойной щелчок по нему нажимает OK
     */
    public void setChoiceControl(Node choice) {
        choice.addEventHandler(MouseEvent.MOUSE_CLICKED, e -> {
            if (e.getButton() == MouseButton.PRIMARY && e.getClickCount() == 2)
                fireOK(choice);
        });
    }

    /**
     * Нажать OK формы, в которой лежит узел
     */
    public static void fireOK(Node node) {
        Node ok = node.getScene() == null ? null : node.getScene().lookup("#btnOK");
        if (ok instanceof Button)
            ((Button) ok).fire();
    }

    /**
     * Форма, открывшая эту (null, если нет)
     */
    public JInvFXFormController<?> getParentController() {
        return parentController;
    }

    /**
     * Не восстанавливать сохранённые размеры окна формы
     */
    public void setDisableSavedDimensions(boolean disable) {
    }

    /**
     * Действие сеанса базы данных - форма (вызывается перед init)
     */
    protected void assignOraSessionAction() {
        assignOraSessionAction(getClass());
    }

    /**
     * Отметить в контексте задачи, какой класс сейчас работает с её сеансом
     */
    protected void assignOraSessionAction(Class<?> cl) {
        if (getTaskContext() != null)
            getTaskContext().setProperty(ORA_SESSION_ACTION, cl.getName());
    }

    /**
     * Закрыть форму с заданным итогом
     */
    public void close(FormReturnEnum ret) {
        closeNow(ret);
    }
}
