/*
 * Outcome handed to close callbacks: the controller, its return code and the exception when
 * opening failed. After a failed launch the controller may be null and the code is RET_CANCEL.
 */
package ru.dorrara.fx.form;

/**
 * Итог работы формы: контроллер, код возврата, исключение (если форма не открылась)
 */
public class ResultForm<T> {

    private final JInvFXFormController<T> controller;
    private final AbstractBaseController.FormReturnEnum formReturn;
    private final Throwable exception;

    public ResultForm(JInvFXFormController<T> controller, AbstractBaseController.FormReturnEnum formReturn, Throwable exception) {
        this.controller = controller;
        this.formReturn = formReturn;
        this.exception = exception;
    }

    public JInvFXFormController<T> getController() {
        return controller;
    }

    public AbstractBaseController.FormReturnEnum getFormReturn() {
        return formReturn;
    }

    public Throwable getException() {
        return exception;
    }
}
