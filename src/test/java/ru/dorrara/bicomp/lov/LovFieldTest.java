/*
 * Places a JInvTextField with a LOV on a new stage next to a plain TextField and checks two ways
 * the value list opens: F9 opens exactly one list window, and moving focus away from text of the
 * wrong type opens the list. Each test closes the list with its cancel button and hides its stage
 * so no window carries over to the next test.
 */
package ru.dorrara.bicomp.lov;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ru.dorrara.bicomp.test.Fx;
import ru.dorrara.fx.form.controls.JInvTextField;
import ru.dorrara.fx.form.lov.ILov;

/**
 * Поле ввода со списком значений (F9 и проверка при потере фокуса) на форме
 */
class LovFieldTest {

    /**
     * Runs once before any test, because each test shows a stage.
     */
    @BeforeAll
    static void fx() {
        Fx.start();
    }

    /**
     * other is the second field on the stage, so a test can move focus to it and make the LOV
     * field lose focus.
     */
    private static JInvTextField field(ILov<?> lov, String text, TextField other) throws Exception {
        return Fx.call(() -> {
            JInvTextField f = new JInvTextField(text);
            f.setLOV(lov, true);
            Stage st = new Stage();
            st.setScene(new Scene(new VBox(f, other)));
            st.show();
            // Focus starts in the LOV field, so the key event and the later focus change both
            // apply to it.
            f.requestFocus();
            return f;
        });
    }

    private static long windowsWith(String selector) throws Exception {
        // Counts showing windows whose scene contains the selector, which catches a duplicate list
        // window.
        return Fx.call(() -> Window.getWindows().stream().filter(w -> w.isShowing() && w.getScene().lookup(selector) != null).count());
    }

    @Test
    void oneListOnF9() throws Exception {
        JInvTextField f = field(new POkSmLov.Digital(), "r", new TextField());
        // A KEY_PRESSED event for F9 with no modifier keys is fired on the field through runLater.
        Platform.runLater(() -> f.fireEvent(new KeyEvent(KeyEvent.KEY_PRESSED, "", "", KeyCode.F9, false, false, false, false)));
        Node t = Fx.waitNode("#OK_SM");
        // The 500 ms wait gives a second window time to appear before the count.
        Thread.sleep(500);
        assertEquals(1, windowsWith("#OK_SM"));
        Fx.fire(t, "#btnCancel");
        Fx.run(() -> f.getScene().getWindow().hide());
    }

    @Test
    void textOfOtherTypeOpensList() throws Exception {
        TextField other = new TextField();
        JInvTextField f = field(new PObgObcLov(), "2x", other);
        // Moving focus to the other field makes the LOV field check its text "2x", and the list
        // opens.
        Platform.runLater(other::requestFocus);
        Node t = Fx.waitNode("#table");
        Fx.fire(t, "#btnCancel");
        Fx.run(() -> f.getScene().getWindow().hide());
    }
}
