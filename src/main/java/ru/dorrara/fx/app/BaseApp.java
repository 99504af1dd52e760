package ru.dorrara.fx.app;

import javafx.application.Application;
import javafx.stage.Stage;

import ru.dorrara.db.session.SessionEnvironment;
import ru.dorrara.fx.form.ViewContext;
import ru.dorrara.tc.TaskContext;

/**
 * Базовый класс приложения JavaFX.
 * <p>
 * Именованные параметры запуска ({@code --db.url=...}) передаются в окружение сеанса; главное окно показывает
 * наследник в {@link #showMainWindow()}.
 */
public abstract class BaseApp extends Application {

    private static BaseApp app;

    private ViewContext primaryViewContext;
    private TaskContext commonTaskContext;

    protected BaseApp() {
        app = this;
    }

    /**
     * Текущее приложение (null, если не запущено)
     */
    public static BaseApp APP() {
        return app;
    }

    /**
     * Идентификатор приложения
     */
    public abstract String getAppID();

    /**
     * Показать главное окно приложения
     */
    protected abstract void showMainWindow();

    @Override
    public void init() {
        SessionEnvironment.getInstance().configure(getParameters().getNamed());
    }

    @Override
    public void start(Stage stage) {
        stage.setTitle(getAppID());
        primaryViewContext = new ViewContext(stage);
        showMainWindow();
    }

    @Override
    public void stop() {
        if (commonTaskContext != null)
            commonTaskContext.close();
    }

    public ViewContext getPrimaryViewContext() {
        return primaryViewContext;
    }

    /**
     * Общий контекст задачи приложения
     */
    public synchronized TaskContext getCommonTaskContext() {
        if (commonTaskContext == null)
            commonTaskContext = new TaskContext();
        return commonTaskContext;
    }
}
