package ru.dorrara.fx.form;

/**
 * Контроллер формы-просмотра (таблица записей с действиями над ними)
 */
public abstract class JInvFXBrowserController extends JInvFXFormController<Object> {

    public static final FormModeEnum VM_INS = FormModeEnum.VM_INS;
    public static final FormModeEnum VM_EDIT = FormModeEnum.VM_EDIT;
    public static final FormModeEnum VM_DEL = FormModeEnum.VM_DEL;

    /**
     * Закрыть форму
     */
    public void close() {
        closeNow();
    }
}
