package ru.dorrara.fx.form;

import java.util.Optional;
import java.util.concurrent.FutureTask;

import javafx.application.Platform;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.stage.Stage;

/**
 * Сообщения пользователю (в потоке JavaFX; из другого потока - с ожиданием ответа)
 */
public class Alerts {

    public static void error(ViewContext vc, String message) {
        show(Alert.AlertType.ERROR, vc, null, message);
    }

    public static void error(AbstractBaseController<?> ctrl, String message) {
        error(ViewContext.of(ctrl), message);
    }

    public static void error(JInvFXFormController<?> ctrl, String title, String header, String message) {
        show(Alert.AlertType.ERROR, ViewContext.of(ctrl), title, header, message);
    }

    public static boolean yesNo(JInvFXFormController<?> ctrl, String title, String header, String message) {
        return show(Alert.AlertType.CONFIRMATION, ViewContext.of(ctrl), title, header, message).orElse(null) == ButtonType.YES;
    }

    /**
     * Да - true, Нет - false, Отмена - пусто
     */
    public static Optional<Boolean> yesNoCancel(JInvFXFormController<?> ctrl, String title, String header, String message) {
        Optional<ButtonType> r = show(Alert.AlertType.CONFIRMATION, ViewContext.of(ctrl), title, header, message,
                ButtonType.YES, ButtonType.NO, ButtonType.CANCEL);
        return r.isPresent() && r.get() != ButtonType.CANCEL ? Optional.of(r.get() == ButtonType.YES) : Optional.empty();
    }

    private static Optional<ButtonType> show(Alert.AlertType type, ViewContext vc, String header, String message) {
        return show(type, vc, null, header, message);
    }

    private static Optional<ButtonType> show(Alert.AlertType type, ViewContext vc, String title, String header, String message,
            ButtonType... buttons) {
        FutureTask<Optional<ButtonType>> task = new FutureTask<>(() -> {
            Alert a = type == Alert.AlertType.CONFIRMATION && buttons.length == 0
                    ? new Alert(type, message, ButtonType.YES, ButtonType.NO)
                    : new Alert(type, message, buttons);
            Stage owner = vc != null ? vc.getStage() : null;
            if (owner != null && (owner.isShowing() || owner.getOwner() != null))
                a.initOwner(owner);
            if (title != null)
                a.setTitle(title);
            a.setHeaderText(header);
            return a.showAndWait();
        });
        if (Platform.isFxApplicationThread())
            task.run();
        else
            Platform.runLater(task);
        try {
            return task.get();
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }
}
