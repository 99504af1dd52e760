/*
 * Runs an action handler on a new daemon thread so the form stays responsive. Any throwable from
 * the handler is passed back to the JavaFX application thread, to the handler set through
 * setExceptionHandler if there is one, otherwise to the form controller's handleException.
 */
package ru.dorrara.fx.form.action;

import java.util.function.Consumer;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;

import ru.dorrara.fx.form.AbstractBaseController;

/**
 * Действие, выполняемое в отдельном потоке, чтобы не задерживать форму.
 * Исключение передаётся обработчику (по умолчанию - контроллеру формы) в потоке JavaFX.
 */
public class JInvParallelAction {

    private final EventHandler<ActionEvent> handler;
    private final AbstractBaseController<?> ctrl;
    private final String title;
    private Consumer<Throwable> exceptionHandler;

    public JInvParallelAction(EventHandler<ActionEvent> handler, AbstractBaseController<?> ctrl) {
        this(handler, ctrl, null);
    }

    public JInvParallelAction(EventHandler<ActionEvent> handler, AbstractBaseController<?> ctrl, String title) {
        this.handler = handler;
        this.ctrl = ctrl;
        this.title = title;
    }

    public void setExceptionHandler(Consumer<Throwable> exceptionHandler) {
        this.exceptionHandler = exceptionHandler;
    }

    /**
     * Запустить действие
     */
    public void handle() {
        // A new thread is started on every call, so two quick calls run the handler twice at the
        // same time.
        Thread t = new Thread(() -> {
            try {
                handler.handle(new ActionEvent());
            } catch (Throwable th) {
                // The exception handler field is read inside the runLater task, so the handler in
                // place when the failure is reported is the one used, and both handlers run on the
                // JavaFX thread.
                Platform.runLater(() -> {
                    if (exceptionHandler != null)
                        exceptionHandler.accept(th);
                    else
                        ctrl.handleException(th);
                });
            }
        }, title != null ? title : "JInvParallelAction");
        // As a daemon, the worker does not keep the JVM alive when the application exits.
        t.setDaemon(true);
        t.start();
    }
}
