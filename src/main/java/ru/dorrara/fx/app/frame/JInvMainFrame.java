/*
 * Builds and shows a single settings window listing the application ID, the database URL and user
 * from the session settings, the Java and JavaFX versions and the default locale, each in a
 * read-only text field whose value can be copied. The one static field remembers the window, so a
 * second call brings it forward instead of opening another. Calls made from other threads are
 * re-posted to the JavaFX thread first.
 */
package ru.dorrara.fx.app.frame;

import java.util.Locale;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

import ru.dorrara.db.session.SessionEnvironment;
import ru.dorrara.fx.app.BaseApp;
import ru.dorrara.fx.form.AbstractBaseController;

/**
 * Главное окно приложения: окно настроек системы
 */
public class JInvMainFrame {

    /**
     * The last settings window built. It is read and written only on the JavaFX thread, because
     * showSettingsPane moves itself to that thread before touching it.
     */
    private static Stage settings;

    /**
     * Показать окно настроек системы (приложение, подключение к базе данных, версии Java и JavaFX, язык); оно одно -
     * повторный вызов выводит его вперёд. Из другого потока - через поток JavaFX.
     */
    public static void showSettingsPane() {
        // Stages may only be created on the JavaFX thread, so the call is queued there and returns
        // at once; the caller does not wait for the window.
        if (!Platform.isFxApplicationThread()) {
            Platform.runLater(JInvMainFrame::showSettingsPane);
            return;
        }
        // A closed window stays referenced but is no longer showing, so in that case a fresh
        // window is built and replaces it.
        if (settings != null && settings.isShowing()) {
            settings.toFront();
            return;
        }
        ResourceBundle rb = AbstractBaseController.getResourceBundle(JInvMainFrame.class);
        SessionEnvironment env = SessionEnvironment.getInstance();
        BaseApp app = BaseApp.APP();

        GridPane grid = new GridPane();
        grid.setHgap(8);
        grid.setVgap(4);
        // With no running application the row still appears, but empty, since addRow turns null
        // into an empty string.
        addRow(grid, rb.getString("APP"), app != null ? app.getAppID() : null);
        addRow(grid, rb.getString("DB_URL"), env.getSetting("db.url"));
        addRow(grid, rb.getString("DB_USER"), env.getSetting("db.user"));
        addRow(grid, rb.getString("JAVA"), System.getProperty("java.version"));
        addRow(grid, rb.getString("JAVAFX"), System.getProperty("javafx.runtime.version"));
        addRow(grid, rb.getString("LOCALE"), Locale.getDefault().toString());

        Stage stage = new Stage();
        Button close = new Button(rb.getString("CLOSE"));
        close.setCancelButton(true);
        close.setDefaultButton(true);
        close.setOnAction(e -> stage.close());
        HBox buttons = new HBox(close);
        buttons.setAlignment(Pos.CENTER_RIGHT);
        VBox root = new VBox(10, grid, buttons);
        root.setPadding(new Insets(10));

        // The window is owned by the main stage only while that stage is showing; otherwise it
        // stands alone.
        Stage owner = app != null && app.getPrimaryViewContext() != null ? app.getPrimaryViewContext().getStage() : null;
        if (owner != null && owner.isShowing())
            stage.initOwner(owner);
        stage.setTitle(rb.getString("TITLE"));
        stage.setScene(new Scene(root));
        settings = stage;
        stage.show();
    }

    /**
     * Строка настройки: название и значение (только для чтения, его можно скопировать)
     */
    private static void addRow(GridPane grid, String name, String value) {
        TextField field = new TextField(value == null ? "" : value);
        field.setEditable(false);
        field.setPrefColumnCount(40);
        GridPane.setHgrow(field, Priority.ALWAYS);
        // getRowCount grows with each call, so rows appear in call order: the application first
        // and the locale last.
        grid.addRow(grid.getRowCount(), new Label(name), field);
    }
}
