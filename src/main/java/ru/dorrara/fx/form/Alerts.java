/*
 * Shows error, information and yes/no dialogs and returns only after the user closes them. Every
 * public method leads into show, which wraps building the dialog in a FutureTask. On the JavaFX
 * thread the task runs at once; from any other thread it is queued with runLater while the caller
 * blocks in get. The owner object is resolved to a stage through ViewContext.of, and the dialog is
 * attached to that stage when the stage is showing or has an owner of its own.
 */
package ru.dorrara.fx.form;

import java.util.Optional;
import java.util.concurrent.FutureTask;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.stage.Stage;

/**
 * Сообщения пользователю с ожиданием ответа (в потоке JavaFX; из другого потока - через него).
 * Владелец сообщения - контекст отображения, контроллер формы или узел её сцены.
 */
public class Alerts {

    public static void error(Object owner, String content) {
        error(owner, null, null, content);
    }

    public static void error(Object owner, String header, String content) {
        error(owner, null, header, content);
    }

    public static void error(Object owner, String title, String header, String content) {
        error(owner, title, header, content, null, null);
    }

    /**
     * @param ex      - исключение (его текст добавляется к сообщению)
     * @param graphic - узел в заголовке сообщения
     */
    public static void error(Object owner, String title, String header, String content, Throwable ex, Node graphic) {
        // An exception is appended on a new line through its toString. For example, content "Save
        // failed" with an IOException carrying "disk full" gives "Save failed" and
        // "java.io.IOException: disk full" on two lines; with null content only the exception text
        // remains.
        show(Alert.AlertType.ERROR, owner, title, header, ex == null ? content : (content == null ? "" : content + "\n") + ex, graphic);
    }

    public static void info(Object owner, String content) {
        info(owner, null, null, content);
    }

    public static void info(Object owner, String header, String content) {
        info(owner, null, header, content);
    }

    public static void info(Object owner, String title, String header, Object content) {
        // Any object is shown through its toString; null stays null.
        info(owner, title, header, content == null ? null : content.toString(), null, null);
    }

    public static void info(Object owner, String title, String header, String content, Throwable ex, Node graphic) {
        show(Alert.AlertType.INFORMATION, owner, title, header, ex == null ? content : (content == null ? "" : content + "\n") + ex, graphic);
    }

    public static boolean yesNo(Object owner, String content) {
        return yesNo(owner, null, null, content);
    }

    public static boolean yesNo(Object owner, String header, String content) {
        return yesNo(owner, null, header, content);
    }

    public static boolean yesNo(Object owner, String title, String header, String content) {
        // Closing the dialog without pressing a button gives an empty result, which orElse(null)
        // turns into false, the same as No.
        return show(Alert.AlertType.CONFIRMATION, owner, title, header, content, null, ButtonType.YES, ButtonType.NO).orElse(null) == ButtonType.YES;
    }

    /**
     * Да - true, Нет - false, Отмена - пусто
     */
    public static Optional<Boolean> yesNoCancel(Object owner, String title, String header, String content) {
        Optional<ButtonType> r = show(Alert.AlertType.CONFIRMATION, owner, title, header, content, null,
                ButtonType.YES, ButtonType.NO, ButtonType.CANCEL);
        // Yes gives true and No gives false; both Cancel and closing the window give an empty
        // result.
        return r.isPresent() && r.get() != ButtonType.CANCEL ? Optional.of(r.get() == ButtonType.YES) : Optional.empty();
    }

    private static Optional<ButtonType> show(Alert.AlertType type, Object owner, String title, String header, String content,
            Node graphic, ButtonType... buttons) {
        FutureTask<Optional<ButtonType>> task = new FutureTask<>(() -> {
            // When no buttons are given, the alert keeps the default buttons of its type.
            Alert a = buttons.length == 0 ? new Alert(type, content) : new Alert(type, content, buttons);
            Stage stage = ViewContext.of(owner).getStage();
            // A stage that is neither showing nor owned is not used as the owner, so in that case
            // the dialog stands alone.
            if (stage != null && (stage.isShowing() || stage.getOwner() != null))
                a.initOwner(stage);
            if (title != null)
                a.setTitle(title);
            a.setHeaderText(header);
            if (graphic != null)
                a.setGraphic(graphic);
            return a.showAndWait();
        });
        // On the JavaFX thread the task runs inline, and showAndWait keeps events flowing while it
        // waits; on any other thread the task is queued and get blocks the calling thread until
        // the user answers.
        if (Platform.isFxApplicationThread())
            task.run();
        else
            Platform.runLater(task);
        try {
            return task.get();
        } catch (Exception ex) {
            // Interruption while waiting, or an exception thrown while building or showing the
            // dialog, comes out as an IllegalStateException.
            throw new IllegalStateException(ex);
        }
    }
}
