/*
 * Turns a JInvButton into a session-lock indicator tied to one SessionLockChecker shared per
 * TaskContext. The constructor styles the button and sets its action, then attaches to the checker
 * at once, or later when controllerProperty gets a controller if none is known yet. The first
 * button in a task context creates the checker and stores it in the context under the checker
 * class name. It also registers a renderer, an AutoCloseHelper and a lifecycle listener, while
 * later buttons only add a renderer. The lifecycle listener runs the checker while the form is in
 * RUNTIME and removes it from the context on ON_CLOSE.
 */
package ru.dorrara.bicomp.util;

import java.util.ResourceBundle;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.geometry.Insets;

import ru.dorrara.bicomp.oradev.lock.AutoCloseHelper;
import ru.dorrara.bicomp.oradev.lock.SessionLockChecker;
import ru.dorrara.bicomp.oradev.lock.SessionLockInfo;
import ru.dorrara.bicomp.oradev.lock.SessionLockLabelRenderer;
import ru.dorrara.fx.form.AbstractBaseController;
import ru.dorrara.fx.form.LifeCycleStateEnum;
import ru.dorrara.fx.form.controls.Controls;
import ru.dorrara.fx.form.controls.JInvButton;
import ru.dorrara.tc.TaskContext;

/**
 * Хелпер для установки параметров и слушателей для класса JInvButton
 * по проверке блокировки сессии
 */
public class JInvButtonLockHelper {
    private final JInvButton btn;
    private ResourceBundle resources;

    public JInvButtonLockHelper(JInvButton btn) {
        this.btn = btn;
        configButton();

        AbstractBaseController ctrl = Controls.getControllerFromControl(btn);

        // With no controller yet, setup waits until controllerProperty becomes non-null.
        if (ctrl == null) {
            btn.controllerProperty().addListener((observable, oldValue, newValue) -> {
                if(newValue != null) {
                    configSessionLockChecker(newValue);
                }
            });
        } else {
            configSessionLockChecker(ctrl);
        }
    }

    /**
     * Настроить кнопку
     */
    private void configButton() {
        btn.setPadding(new Insets(3));
        btn.setPrefSize(25, 25);
        btn.setFocusTraversable(false);

        // The tooltip text comes from the TOOLTIP key of this class's resource bundle.
        btn.setToolTipText(getResourceBundle().getString("TOOLTIP"));
        btn.setOnAction(new SessionLockInfo());
    }

    /**
     * Настроить механизм отслеживания блокировок
     * @param ctrl Контроллер формы с кнопкой
     */
    private void configSessionLockChecker(AbstractBaseController ctrl) {
        TaskContext tc = ctrl.getTaskContext();

        SessionLockChecker checker = (SessionLockChecker) tc.getProperty(SessionLockChecker.class.getName());
        // A checker already in this task context is reused: the new renderer is called directly
        // with the current state, so the button shows it at once, because a listener only hears
        // later changes.
        if (checker != null) { //Один раз чекер уже создан
            SessionLockLabelRenderer renderer = new SessionLockLabelRenderer(btn);

            renderer.changed(checker.checkStateProperty(), null, checker.checkStateProperty().get());
            checker.checkStateProperty().addListener(renderer);

            return;
        }

        // Only this first-button path adds AutoCloseHelper and the lifecycle listener, so each
        // exists once per checker, not once per button.
        checker = new SessionLockChecker(tc);
        checker.checkStateProperty().addListener(new SessionLockLabelRenderer(btn));
        checker.checkStateProperty().addListener(new AutoCloseHelper(ctrl));

        tc.setProperty(SessionLockChecker.class.getName(), checker);

        ctrl.lifeCycleStateProperty().addListener(new LifeCycleStateListener(ctrl));
    }

    private ResourceBundle getResourceBundle() {
        // The bundle is loaded on first use and cached in the field.
        if (resources == null) {
            resources = AbstractBaseController.getResourceBundle(JInvButtonLockHelper.class);
        }
        return resources;
    }

    /**
     * Настройка кнопки со значком замка
     *
     * @param button Кнопка со значком замка
     * @return JInvButtonLockHelper
     */
    public static JInvButtonLockHelper create(JInvButton button) {
        return new JInvButtonLockHelper(button);
    }

    /**
     * Создание кнопки
     *
     * @return кнопка со значком замка
     */
    public static JInvButton createButton() {
        JInvButton btn = new JInvButton();
        btn.setId("LOCK");

        // The helper is built when the button is placed into a parent, not when the button is
        // created.
        btn.parentProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue != null) {
                JInvButtonLockHelper.create(btn);
            }
        });

        return btn;
    }

    class LifeCycleStateListener implements ChangeListener<LifeCycleStateEnum> {
        private final AbstractBaseController ctrl;

        public LifeCycleStateListener(AbstractBaseController ctrl) {
            this.ctrl = ctrl;
        }
        @Override
        public void changed(ObservableValue<? extends LifeCycleStateEnum> observable, LifeCycleStateEnum oldValue, LifeCycleStateEnum newValue) {
            TaskContext tc = ctrl.getTaskContext();
            SessionLockChecker checker = (SessionLockChecker) tc.getProperty(SessionLockChecker.class.getName());

            // Every lifecycle state other than RUNTIME stops the checker.
            if (newValue == LifeCycleStateEnum.RUNTIME) {
                checker.play();
            } else {
                checker.stop();
            }

            // Removing the checker on ON_CLOSE means a later configSessionLockChecker call with
            // this task context creates a new checker.
            if (newValue == LifeCycleStateEnum.ON_CLOSE) { //Вручную обнуляем
                tc.setProperty(SessionLockChecker.class.getName(), null);
            }
        }
    }
}
