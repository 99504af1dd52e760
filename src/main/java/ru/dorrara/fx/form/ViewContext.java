package ru.dorrara.fx.form;

import javafx.stage.Stage;

/**
 * Контекст отображения форм: окно-владелец
 */
public class ViewContext {

    private final Stage stage;

    public ViewContext(Stage stage) {
        this.stage = stage;
    }

    public Stage getStage() {
        return stage;
    }
}
