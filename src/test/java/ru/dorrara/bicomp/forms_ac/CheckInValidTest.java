/*
 * Tests CheckInValid run as the first step of a RelayRunner chain for the rule set DOC_SAVE. The
 * chain's next step, a save runner, completes the result with "saved", while the cancel callback
 * completes it with "cancel". Four sums exercise passing, a rule error, a rule that fails to
 * execute and a yes/no question, and every alert is answered through Fx.
 */
package ru.dorrara.bicomp.forms_ac;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.control.ButtonType;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ru.dorrara.bicomp.test.Fx;
import ru.dorrara.bicomp.util.RelayRunner;
import ru.dorrara.fx.form.JInvFXFormController;
import ru.dorrara.tc.TaskContext;

class CheckInValidTest {

    static class DocForm extends JInvFXFormController<Object> {
    }

    /**
     * One shared property is passed to every check under the name "SUM"; each case sets it before
     * calling check.
     */
    private final SimpleObjectProperty<Object> sum = new SimpleObjectProperty<>();

    @BeforeAll
    static void fx() {
        Fx.start();
    }

    /**
     * Проверка DOC_SAVE, затем шаг сохранения; итог - "saved" или "cancel"
     */
    private CompletableFuture<String> check() throws Exception {
        // Whichever finishes first, the save step or the cancel callback, completes the future; a
        // CompletableFuture keeps only its first completion.
        CompletableFuture<String> result = new CompletableFuture<>();
        DocForm form = new DocForm();
        form.setTaskContext(new TaskContext());
        // This step stands in for saving and runs only when CheckInValid lets the chain continue.
        RelayRunner<DocForm> save = new RelayRunner<DocForm>() {
            @Override
            public void run() {
                result.complete("saved");
            }
        };
        Fx.run(() -> RelayRunner.start(form, r -> result.complete("cancel"),
                new CheckInValid<>("DOC_SAVE", Map.of("SUM", sum)), save));
        return result;
    }

    @Test
    void rules() throws Exception {
        // A sum of 500 passes every rule, so the chain reaches the save step.
        sum.set(500);
        assertEquals("saved", check().get(20, TimeUnit.SECONDS));

        // правило SQL: нулевая сумма - ошибка и отмена
        sum.set(0);
        CompletableFuture<String> r = check();
        assertEquals("Сумма документа не может быть нулевой", Fx.answerAlert(ButtonType.OK));
        assertEquals("cancel", r.get(20, TimeUnit.SECONDS));

        // ошибка выполнения правила: заголовок называет правило
        sum.set("abc");
        // A non-numeric sum makes the rule fail while it runs. The alert header then names the
        // rule set and the rule, and is read after the alert is answered.
        r = check();
        Fx.answerAlert(ButtonType.OK);
        assertEquals("Ошибка выполнения правила проверки Сохранение документа\\Сумма документа", Fx.alertHeader);
        assertEquals("cancel", r.get(20, TimeUnit.SECONDS));

        // правило-блок: вопрос, ответ "Нет" отменяет
        sum.set(2000000);
        // 2,000,000 is over one million, so the rule asks a question, and answering NO cancels the
        // save.
        r = check();
        assertEquals("Сумма больше миллиона. Продолжить?", Fx.answerAlert(ButtonType.NO));
        assertEquals("cancel", r.get(20, TimeUnit.SECONDS));
    }
}
