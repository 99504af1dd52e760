package ru.dorrara.bicomp.test;

import ru.dorrara.fx.app.BaseApp;

/**
 * Приложение для тестов: делает {@link BaseApp#APP()} доступным, как при запуске программы
 */
public class TestApp extends BaseApp {

    public static synchronized BaseApp get() {
        return BaseApp.APP() != null ? BaseApp.APP() : new TestApp();
    }

    @Override
    public String getAppID() {
        return "XXI.TEST";
    }

    @Override
    protected void showMainWindow() {
    }
}
