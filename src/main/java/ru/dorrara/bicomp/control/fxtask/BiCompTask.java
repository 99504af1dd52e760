package ru.dorrara.bicomp.control.fxtask;

import java.util.function.Consumer;

import javafx.concurrent.Task;

import org.slf4j.LoggerFactory;

import ru.dorrara.fx.form.FXFormLauncher;
import ru.dorrara.fx.form.JInvFXFormController;
import ru.dorrara.fx.form.ViewContext;
import ru.dorrara.tc.TaskContext;

/**
 * BiCompTask
 * Всем задачам на выполнение SQL запроса наследовать задачу от этого класса
 * Переопределить метод call()
 */
public abstract class BiCompTask<T> extends Task<T> {

    /** Вью контроллер задачи*/
    private ViewTaskController ctrl;
    /**
     * Флаг для метода wait()
     */
    private volatile boolean sleep;

    /**
     * Получить контекст выполнения задания
     * @return контекст выполнения задания
     */
    public TaskContext getTaskContext() {
        // setViewTaskController must be called first. Otherwise getViewTaskController returns null
        // and this throws.
        return getViewTaskController().getTaskContext();
    }

    /**
     * Получить контекст представления
     * @return контекст представления
     */
    public ViewContext getViewContext() {
        return getViewTaskController().getViewContext();
    }

    /**
     * Получить вью контроллер задачи
     * @return вью контроллер задачи
     */
    public ViewTaskController getViewTaskController() {
        return ctrl;
    }

    /**
     * Установить вью контроллер задачи
     * @param ctrl вью контроллер задачи
     */
    public void setViewTaskController(ViewTaskController ctrl) {
        this.ctrl = ctrl;
    }

    /**
     * Запустить задачу на выполнение
     * @param parent      контроллер родительской формы
     * @param callBack    анонимная функция
     */
    public void launchModal(JInvFXFormController<?> parent, Consumer<Task<?>> callBack) {
        // Shows ViewTaskController modally with this task as its data object. The callback gets
        // the task whether the form ended OK or not.
        new FXFormLauncher(parent, ViewTaskController.class).
                dataObject(this).
                callback((ok, vtc) -> callBack.accept((Task<?>) vtc.getDataObject())).
                doModal();
    }

    /**
     * Разбудить поток
     */
    protected synchronized void wakeupThread() {
        // Must hold the monitor for notify. The flag is cleared first, so the waiting loop exits
        // rather than waiting again.
        sleep = false;
        notify();
    }

    /**
     * Усыпить поток
     *
     * @param info содержимое ожидания
     */
    protected void sleepThread(String info) {
        int cnt = 0;
        // Set before taking the monitor. A wakeupThread call that happens before this line is
        // overwritten and lost.
        sleep = true;
        synchronized (this) {
            while (sleep) {
                try {
                    // The 3-second timeout makes the loop log about every 3 seconds: 3, 6, 9 and
                    // so on. The loop also absorbs spurious wakeups.
                    wait(3000);
                    LoggerFactory.getLogger(getClass()).debug(String.format("Wait:%s %s", info, ++cnt * 3));
                } catch (InterruptedException ex) {
                    // Catching the exception clears the interrupt status. The unchecked rethrow
                    // makes call() fail.
                    throw new RuntimeException(ex);
                }
            }
        }
    }
}
