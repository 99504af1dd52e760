/*
 * Test helper for JavaFX. start boots the platform once, and call and run execute code on the FX
 * thread and wait for the result. waitNode and answerAlert poll the showing windows from the test
 * thread. These methods are meant for test threads: calling call on the FX thread would wait for a
 * task queued behind itself until the 30 s timeout. answerAlert records each answered dialog's
 * header in alertHeader.
 */
package ru.dorrara.bicomp.test;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.stage.Window;

/**
 * Тестам с окнами: запуск JavaFX один раз, выполнение в его потоке, ответ на открытое сообщение
 */
public class Fx {

    /**
     * Read and set only inside the synchronized start, because Platform.startup may be called just
     * once per JVM.
     */
    private static boolean started;

    /**
     * Заголовок последнего сообщения, на которое ответил answerAlert
     */
    public static volatile String alertHeader;

    public static synchronized void start() {
        // TestApp.get runs on every call, before the started check.
        TestApp.get();
        if (!started) {
            // Keeps the FX platform alive when a test closes its last window.
            Platform.setImplicitExit(false);
            Platform.startup(() -> { });
            started = true;
        }
    }

    public static <T> T call(Callable<T> c) throws Exception {
        FutureTask<T> t = new FutureTask<>(c);
        Platform.runLater(t);
        // Waits at most 30 s; an exception thrown by c comes back wrapped in an
        // ExecutionException.
        return t.get(30, TimeUnit.SECONDS);
    }

    public static void run(Runnable r) throws Exception {
        call(() -> { r.run(); return null; });
    }

    /**
     * Дождаться открытого окна с узлом selector и вернуть этот узел
     */
    public static <T extends Node> T waitNode(String selector) throws Exception {
        // Up to 300 tries, 100 ms apart (about 30 s). Each try looks up selector in every showing
        // window on the FX thread and returns the first match.
        for (int i = 0; i < 300; i++) {
            Node n = call(() -> {
                for (Window w : Window.getWindows())
                    if (w.isShowing() && w.getScene().lookup(selector) != null)
                        return w.getScene().lookup(selector);
                return null;
            });
            if (n != null) {
                // The cast is unchecked, so a node of another type fails only at the caller's
                // assignment.
                @SuppressWarnings("unchecked")
                T t = (T) n;
                return t;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("Нет окна с " + selector);
    }

    /**
     * Нажать кнопку окна, в котором лежит узел
     */
    public static void fire(Node inWindow, String buttonSelector) throws Exception {
        // Looks only in the scene of inWindow, so the button must be in that window.
        run(() -> ((Button) inWindow.getScene().lookup(buttonSelector)).fire());
    }

    /**
     * Дождаться окна сообщения, вернуть его текст и нажать в нём кнопку button
     */
    public static String answerAlert(ButtonType button) throws Exception {
        for (int i = 0; i < 300; i++) {
            String text = call(() -> {
                for (Window w : Window.getWindows())
                    if (w.isShowing() && w.getScene().getRoot() instanceof DialogPane) {
                        DialogPane p = (DialogPane) w.getScene().getRoot();
                        // Only dialogs offering this button count; the content text is read before
                        // the button is fired.
                        if (p.getButtonTypes().contains(button)) {
                            String s = p.getContentText();
                            // alertHeader is volatile because it is written on the FX thread and
                            // read by tests on their own thread.
                            alertHeader = p.getHeaderText();
                            ((Button) p.lookupButton(button)).fire();
                            return s;
                        }
                    }
                return null;
            });
            if (text != null)
                return text;
            Thread.sleep(100);
        }
        throw new AssertionError("Нет сообщения с кнопкой " + button);
    }
}
