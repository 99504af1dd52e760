package ru.dorrara.fx.form.controls.renderer;

import javafx.scene.paint.Color;

/**
 * Цвета ячейки: фон и текст (null - не менять)
 */
public class Colorizer {

    private final Color background;
    private final Color foreground;

    /**
     * @param background - цвет фона
     * @param foreground - цвет текста
     */
    public Colorizer(Color background, Color foreground) {
        this.background = background;
        this.foreground = foreground;
    }

    @Override
    public String toString() {
        return "Colorizer[" + background + ", " + foreground + "]";
    }
}
