/*
 * Holds the owner stage for forms; of builds a context from a window, a node or a controller.
 */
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
        // Checked in order: a context is returned as is; a controller gives its stage, or else its
        // own view context; a node gives its scene's window. Anything else, including null, a node
        // outside a scene or a window that is not a Stage, gives a context with no stage.
        if (o instanceof ViewContext)
            return (ViewContext) o;
        if (o instanceof AbstractBaseController) {
            AbstractBaseController<?> c = (AbstractBaseController<?>) o;
            o = c.stage != null ? c.stage : c.getViewContext();
            if (o instanceof ViewContext)
                return (ViewContext) o;
        }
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
