package ru.dorrara.bicomp.test;

import javafx.fxml.FXML;
import javafx.scene.layout.VBox;

import ru.dorrara.fx.form.AbstractBaseController;
import ru.dorrara.fx.form.FXFormLauncher;
import ru.dorrara.fx.form.JInvFXEntityController;
import ru.dorrara.fx.form.ViewContext;
import ru.dorrara.tc.TaskContext;

/**
 * Форма-хозяин для частей, которые кладутся в форму: её init выполняет заданное тестом (open), OK фиксирует сущность формы
 */
public class TestFormController extends JInvFXEntityController<Object> {

    public interface Init {
        void init(TestFormController form) throws Exception;
    }

    /**
     * Что сделать при инициализации следующей открытой формы
     */
    public static Init INIT;

    @FXML
    private VBox pane;

    public VBox getPane() {
        return pane;
    }

    /**
     * Открыть форму над объектом (с объектом - в режиме правки, с кнопками OK и Отмена); init - что сделать при её
     * инициализации
     */
    public static void open(Object dataObject, Init init) throws Exception {
        INIT = init;
        Fx.run(() -> new FXFormLauncher(new TaskContext(), new ViewContext(null), TestFormController.class).dataObject(dataObject)
                .dialogMode(dataObject == null ? null : AbstractBaseController.FormModeEnum.VM_EDIT).show());
    }

    @Override
    protected void init() throws Exception {
        INIT.init(this);
    }

    @Override
    protected boolean onOK() {
        if (getFXEntity() != null)
            getFXEntity().commit();
        return true;
    }
}
