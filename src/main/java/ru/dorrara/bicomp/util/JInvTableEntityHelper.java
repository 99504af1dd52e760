/*
 * Presents a JInvTable as a list-property control of a form, built on AbstractListPojoControl.
 * init binds the control's data set to the table when the table has none and turns off editing
 * outside insert and edit form modes. createActionHelper attaches a JInvTableActionHelper to the
 * table's actions. Every action except VIEW is wrapped in SafetyActionHandler, which checks
 * isEditable() at the moment of the action and shows an error instead of running it when editing
 * is off.
 */
package ru.dorrara.bicomp.util;

import static ru.dorrara.fx.form.ActionFactory.ActionTypeEnum.CLEAR;
import static ru.dorrara.fx.form.ActionFactory.ActionTypeEnum.CREATE;
import static ru.dorrara.fx.form.ActionFactory.ActionTypeEnum.CREATE_BY;
import static ru.dorrara.fx.form.ActionFactory.ActionTypeEnum.DELETE;
import static ru.dorrara.fx.form.ActionFactory.ActionTypeEnum.UPDATE;
import static ru.dorrara.fx.form.ActionFactory.ActionTypeEnum.VIEW;

import java.util.concurrent.Callable;

import javafx.beans.property.BooleanProperty;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.layout.Region;

import ru.dorrara.bicomp.control.AbstractListPojoControl;
import ru.dorrara.dataset.fx.DSFXAdapter;
import ru.dorrara.fx.form.AbstractBaseController;
import ru.dorrara.fx.form.AbstractBaseController.FormModeEnum;
import ru.dorrara.fx.form.Alerts;
import ru.dorrara.fx.form.JInvFXFormController;
import ru.dorrara.fx.form.controls.JInvTable;

/**
 * Аналог класса {@link JInvTableActionHelper} для таблицы, привязанной к списочному свойству формы:
 * в режиме только для чтения изменяющие действия запрещены
 */
public class JInvTableEntityHelper<T> extends AbstractListPojoControl<T> {

    private final JInvTable<T> table;

    public JInvTableEntityHelper(JInvTable<T> table, Class<? extends T> pojoClass) {
        super(pojoClass);
        this.table = table;
    }

    public JInvTableEntityHelper(JInvTable<T> table) {
        // Reads the data set from the table's adapter, so this constructor needs a table that
        // already has a DataSetAdapter.
        super(table.getDataSetAdapter().getDataSet());
        this.table = table;
    }

    @Override
    protected void bindEditableProperty(BooleanProperty editableProperty) {
        // Свойство editable к таблице не привязывается
    }

    @Override
    public Region getRoot() {
        return table;
    }

    @Override
    public void init(AbstractBaseController<?> abc, String propertyName) throws Exception {
        super.init(abc, propertyName);

        // Если DataSetAdapter не задан, привязываем набор данных к таблице
        if (table.getDataSetAdapter() == null) {
            // Runs only when the table has no adapter. With the constructor that takes the table
            // alone, an adapter already exists and this step is skipped.
            DSFXAdapter.bind(getDataSet(), table);
        }

        // Редактирование списка объектов доступно только в режимах формы FormModeEnum.VM_INS и FormModeEnum.VM_EDIT
        if (abc.getFormMode() != FormModeEnum.VM_INS && abc.getFormMode() != FormModeEnum.VM_EDIT) {
            // For example, in VM_SHOW or VM_DEL the form is not editable, so the wrapped actions
            // report an error. This method only ever turns editing off, never on.
            setEditable(false);
        }
    }

    // -------------------------------------------------------

    public JInvTableActionHelper<T> createActionHelper(Class<? extends JInvFXFormController<T>> fxCtrlClass) {
        return createActionHelper(fxCtrlClass, null);
    }

    public JInvTableActionHelper<T> createActionHelper(Class<? extends JInvFXFormController<T>> fxCtrlClass, Callable<T> creator) {
        JInvTableActionHelper<T> proc = new JInvTableActionHelper<>(table, fxCtrlClass, creator);

        EventHandler<ActionEvent> ah = proc.createActionHandler();

        // VIEW is left unwrapped, so rows can still be opened for viewing when the control is
        // read-only.
        table.setAction(VIEW, ah);
        table.setAction(CREATE, new SafetyActionHandler(ah));
        table.setAction(CREATE_BY, new SafetyActionHandler(ah));
        table.setAction(UPDATE, new SafetyActionHandler(ah));
        table.setAction(DELETE, new SafetyActionHandler(ah));
        // CLEAR gets the same confirmation dialog as JInvTableActionHelper.doOperationClear, but
        // it is blocked in read-only mode like the other changing actions.
        table.setAction(CLEAR, new SafetyActionHandler(event -> JInvTableActionHelper.doOperationClear(table)));

        return proc;
    }

    private class SafetyActionHandler implements EventHandler<ActionEvent> {

        private final EventHandler<ActionEvent> original;

        public SafetyActionHandler(EventHandler<ActionEvent> original) {
            this.original = original;
        }

        @Override
        public void handle(ActionEvent event) {
            // The flag is read on each call rather than when the action is installed, so later
            // changes to the editable state take effect.
            if (isEditable()) {
                original.handle(event);
            } else {
                Alerts.error(getController().getViewContext(), getBundleString("DISABLED_IN_READONLY_MODE"));
            }
        }
    }
}
