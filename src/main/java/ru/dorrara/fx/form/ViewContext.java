package ru.dorrara.fx.form;

import javafx.scene.Node;
import javafx.stage.Stage;

/**
 * Контекст отображения форм: окно-владелец
 */
public class ViewContext {

    private final Stage stage;
    private String formName;

    public ViewContext(Stage stage) {
        this.stage = stage;
    }

    /**
     * Контекст по окну, узлу сцены или контроллеру формы
     */
    public static ViewContext of(Object o) {
        if (o instanceof AbstractBaseController)
            return ((AbstractBaseController<?>) o).stage != null ? new ViewContext(((AbstractBaseController<?>) o).stage)
                    : ((AbstractBaseController<?>) o).getViewContext();
        if (o instanceof Node)
            o = ((Node) o).getScene() != null ? ((Node) o).getScene().getWindow() : null;
        return new ViewContext(o instanceof Stage ? (Stage) o : null);
    }

    public Stage getStage() {
        return stage;
    }

    /**
     * Имя формы, показываемой в этом контексте
     */
    public void setFormName(String formName) {
        this.formName = formName;
    }

}
