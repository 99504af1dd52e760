/*
 * Opens a form by calling a static method named in a command string. commandForRun, initProperties
 * and closeCallback fill the fields, then doModal looks the method up by reflection and calls it
 * on the JavaFX thread. The method receives the view context, the task context, the parameter map
 * and the close callback itself. Any failure, from splitting the command to an exception thrown by
 * the method, reaches the close callback as a cancelled result that carries the exception; with no
 * callback it is dropped.
 */
package ru.dorrara.fx.form;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.function.Consumer;

import javafx.application.Platform;

import ru.dorrara.tc.TaskContext;

/**
 * Запуск формы статическим методом класса: команда "пакет.Класс.метод", метод принимает
 * (ViewContext, TaskContext, Map параметров, Consumer результата формы)
 */
public class FXClassLauncher {

    private final TaskContext taskContext;
    private final ViewContext viewContext;
    private String command;
    private Map<String, Object> initProperties;
    private Consumer<ResultForm<?>> closeCallback;

    public FXClassLauncher(TaskContext taskContext, ViewContext viewContext) {
        this.taskContext = taskContext;
        this.viewContext = viewContext;
    }

    public FXClassLauncher commandForRun(String command) {
        this.command = command;
        return this;
    }

    public FXClassLauncher initProperties(Map<String, Object> initProperties) {
        this.initProperties = initProperties;
        return this;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public <X> FXClassLauncher closeCallback(Consumer<ResultForm<X>> closeCallback) {
        this.closeCallback = (Consumer) closeCallback;
        return this;
    }

    /**
     * Вызвать метод команды в потоке JavaFX; ошибка вызова передаётся результатом формы
     */
    public void doModal() {
        Runnable r = () -> {
            try {
                // The last dot separates the class from the method, so "a.b.C.open" gives class
                // a.b.C and method open. A command without a dot makes substring throw, which also
                // ends in the catch below.
                int dot = command.lastIndexOf('.');
                Method m = Class.forName(command.substring(0, dot)).getMethod(command.substring(dot + 1),
                        ViewContext.class, TaskContext.class, Map.class, Consumer.class);
                m.invoke(null, viewContext, taskContext, initProperties, closeCallback);
            } catch (Exception ex) {
                if (closeCallback != null)
                    closeCallback.accept(new ResultForm<>(null, AbstractBaseController.FormReturnEnum.RET_CANCEL, ex));
            }
        };
        // On the JavaFX thread the method runs at once; otherwise it is queued and doModal returns
        // without waiting for it.
        if (Platform.isFxApplicationThread())
            r.run();
        else
            Platform.runLater(r);
    }
}
