/*
 * Builds and opens a form window from a controller class in a fluent style. The setters store the
 * mode, data object, parameters and callbacks, and doModal or show then runs open on the JavaFX
 * thread. open creates the controller, loads its FXML with the class's resource bundle, adds a
 * button bar, binds fields and runs init before showing the stage. Closing the stage, or any
 * failure during open, goes to finish, which reports to callback and then to closeCallback. When
 * doModal is called from another thread, it blocks on a latch that a wrapped closeCallback
 * releases.
 */
package ru.dorrara.fx.form;

import java.util.Map;
import java.util.ResourceBundle;
import java.util.concurrent.CountDownLatch;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import javafx.application.Platform;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Insets;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.layout.BorderPane;
import javafx.stage.Modality;
import javafx.stage.Stage;

import ru.dorrara.fx.app.BaseApp;
import ru.dorrara.fx.form.controls.Controls;
import ru.dorrara.tc.TaskContext;

/**
 * Запуск формы: загрузка представления, инициализация контроллера, показ окна и итог.
 * <p>
 * Форма всегда работает в потоке JavaFX; {@link #doModal()} из другого потока ждёт её закрытия.
 * В режимах ввода, правки, удаления и выбора под представлением стоят кнопки OK и Отмена, в режиме просмотра -
 * Закрыть.
 */
public class FXFormLauncher {

    private final TaskContext taskContext;
    private final ViewContext viewContext;
    private final Class<?> controllerClass;
    /**
     * Set only by the child-form constructor and passed to the new controller as its parent
     * controller.
     */
    private JInvFXFormController<?> parent;
    private AbstractBaseController.FormModeEnum mode;
    private Object dataObject;
    private Map<String, Object> initProperties;
    private boolean modal = true;
    private BiConsumer<AbstractBaseController.FormReturnEnum, JInvFXFormController<?>> callback;
    private Consumer<ResultForm<?>> closeCallback;

    public FXFormLauncher(TaskContext taskContext, ViewContext viewContext, Class<?> controllerClass) {
        this.taskContext = taskContext;
        this.viewContext = viewContext;
        this.controllerClass = controllerClass;
    }

    /**
     * Дочерняя форма: контекст задачи и окно-владелец берутся у родителя
     */
    public FXFormLauncher(JInvFXFormController<?> parent, Class<?> controllerClass) {
        this(parent.getTaskContext(), ViewContext.of(parent), controllerClass);
        this.parent = parent;
    }

    public FXFormLauncher dialogMode(AbstractBaseController.FormModeEnum mode) {
        this.mode = mode;
        return this;
    }

    public FXFormLauncher dataObject(Object dataObject) {
        this.dataObject = dataObject;
        return this;
    }

    public FXFormLauncher initProperties(Map<String, Object> initProperties) {
        this.initProperties = initProperties;
        return this;
    }

    /**
     * Не восстанавливать сохранённые размеры окна формы
     */
    public FXFormLauncher disableSavedDimensions(boolean disable) {
        return this;
    }

    public FXFormLauncher modal(boolean modal) {
        this.modal = modal;
        return this;
    }

    /**
     * Вызывается при закрытии формы с её итогом и контроллером
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public FXFormLauncher callback(BiConsumer<AbstractBaseController.FormReturnEnum, ? extends JInvFXFormController> callback) {
        this.callback = (BiConsumer) callback;
        return this;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public <X> FXFormLauncher closeCallback(Consumer<ResultForm<X>> closeCallback) {
        this.closeCallback = (Consumer) closeCallback;
        return this;
    }

    /**
     * Показать форму и ждать её закрытия
     */
    public void doModal() {
        // Forced, so doModal always gives a window-modal stage even after modal(false).
        modal = true;
        if (Platform.isFxApplicationThread()) {
            // On the JavaFX thread showAndWait runs a nested event loop, so the call returns after
            // the form closes without freezing the thread.
            open(true);
            return;
        }
        // The stored closeCallback is replaced by a wrapper before open is queued. Every finish
        // therefore counts the latch down, even when the user's callback throws.
        CountDownLatch done = new CountDownLatch(1);
        Consumer<ResultForm<?>> cc = closeCallback;
        closeCallback = r -> {
            try {
                if (cc != null) cc.accept(r);
            } finally {
                done.countDown();
            }
        };
        Platform.runLater(() -> open(false));
        try {
            // An interrupt ends the wait early and restores the thread's interrupt flag; the form
            // stays open.
            done.await();
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Показать форму, не дожидаясь закрытия
     */
    public void show() {
        if (Platform.isFxApplicationThread())
            open(false);
        else
            Platform.runLater(() -> open(false));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void open(boolean wait) {
        JInvFXFormController ctrl = null;
        try {
            ctrl = (JInvFXFormController) controllerClass.getDeclaredConstructor().newInstance();
            // The launcher's task context is used; the application's common context applies only
            // when none was given.
            ctrl.setTaskContext(taskContext != null ? taskContext : BaseApp.APP().getCommonTaskContext());
            ctrl.setDataObject(dataObject);
            ctrl.setFormMode(mode);
            ctrl.setViewContext(viewContext);
            ctrl.setInitProperties(initProperties);
            ctrl.parentController = parent;

            // The FXML resource and the bundle are derived from the controller class and resolved
            // through its class loader.
            FXMLLoader loader = new FXMLLoader(controllerClass.getClassLoader().getResource(AbstractBaseController.getSceneFileName(controllerClass)),
                    AbstractBaseController.getResourceBundle(controllerClass));
            loader.setController(ctrl);
            ctrl.root = loader.load();
            // Tagging the root with its controller lets code that holds only the node reach the
            // form.
            ctrl.root.getProperties().put(Controls.CONTROLLER, ctrl);

            Stage stage = new Stage();
            ctrl.stage = stage;
            if (viewContext != null && viewContext.getStage() != null)
                stage.initOwner(viewContext.getStage());
            if (modal)
                stage.initModality(Modality.WINDOW_MODAL);
            BorderPane pane = new BorderPane(ctrl.root);
            // A null mode adds no button bar, so such a form has to close itself.
            if (mode != null)
                pane.setBottom(buttons(ctrl, mode));
            stage.setScene(new Scene(pane));
            // оболочки элементов создаются сразу, чтобы init мог искать их части (полосы прокрутки и т.п.)
            pane.applyCss();
            pane.layout();

            ctrl.bindFields();
            ctrl.assignOraSessionAction();
            ctrl.init();
            ctrl.lifeCycleState.set(LifeCycleStateEnum.AFTER_INIT);

            final JInvFXFormController c = ctrl;
            // Set only after init succeeded, so a normal close reports once through finish, and
            // earlier failures are handled by the catch.
            stage.setOnHidden(e -> finish(c, null));
            ctrl.lifeCycleState.set(LifeCycleStateEnum.RUNTIME);
            if (wait)
                stage.showAndWait();
            else
                stage.show();
        } catch (Exception ex) {
            // Removes the hide handler, so a later hide of the stage cannot run finish again after
            // the call below.
            if (ctrl != null && ctrl.stage != null)
                ctrl.stage.setOnHidden(null);
            if (ctrl != null)
                ctrl.handleException(ex);
            else
                Alerts.error(viewContext, ex.toString());
            // finish must run here as well, or a doModal caller on another thread would wait on
            // its latch forever. With no controller the result holds null and RET_CANCEL.
            finish(ctrl, ex);
        }
    }

    /**
     * OK и Отмена; в режиме просмотра - только Закрыть
     */
    private ButtonBar buttons(JInvFXFormController<?> ctrl, AbstractBaseController.FormModeEnum mode) {
        ResourceBundle rb = AbstractBaseController.getResourceBundle(FXFormLauncher.class);
        Button ok = new Button(rb.getString("OK"));
        // The id btnOK lets fireOK find this button by scene lookup, so a double click in a choice
        // control presses it.
        ok.setId("btnOK");
        ok.setDefaultButton(true);
        ok.setOnAction(e -> {
            // OK closes the form only when the validation manager, if any, passes and onOK returns
            // true; otherwise the form stays open.
            if ((ctrl.validMan == null || ctrl.validMan.validate()) && ctrl.onOK())
                ctrl.closeNow(AbstractBaseController.FormReturnEnum.RET_OK);
        });
        // In view mode this button is labelled Close, and the OK button is left out below.
        Button cancel = new Button(rb.getString(mode == AbstractBaseController.FormModeEnum.VM_SHOW ? "CLOSE" : "CANCEL"));
        cancel.setId("btnCancel");
        cancel.setCancelButton(true);
        cancel.setOnAction(e -> ctrl.closeNow(AbstractBaseController.FormReturnEnum.RET_CANCEL));
        ButtonBar bar = new ButtonBar();
        ButtonBar.setButtonData(ok, ButtonBar.ButtonData.OK_DONE);
        ButtonBar.setButtonData(cancel, ButtonBar.ButtonData.CANCEL_CLOSE);
        if (mode != AbstractBaseController.FormModeEnum.VM_SHOW)
            bar.getButtons().add(ok);
        bar.getButtons().add(cancel);
        bar.setPadding(new Insets(8));
        return bar;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void finish(JInvFXFormController ctrl, Throwable ex) {
        // A normal close reports the controller's own formReturn; a failed open or a missing
        // controller reports RET_CANCEL.
        AbstractBaseController.FormReturnEnum ret = ctrl != null && ex == null ? ctrl.formReturn : AbstractBaseController.FormReturnEnum.RET_CANCEL;
        if (ctrl != null) {
            ctrl.lifeCycleState.set(LifeCycleStateEnum.ON_CLOSE);
            ctrl.onCloseWindow();
        }
        // callback runs only when there is a controller. closeCallback is in finally, so it still
        // runs, and still releases the doModal latch, when callback throws.
        try {
            if (callback != null && ctrl != null)
                callback.accept(ret, ctrl);
        } finally {
            if (closeCallback != null)
                closeCallback.accept(new ResultForm(ctrl, ret, ex));
        }
    }
}
