package ru.dorrara.fx.form.controls.renderer;

import javafx.scene.control.Labeled;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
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

    public Color getBackground() {
        return background;
    }

    public Color getForeground() {
        return foreground;
    }

    /**
     * Раскрасить ячейку (надпись)
     */
    public void apply(Labeled cell) {
        if (background != null)
            cell.setBackground(new Background(new BackgroundFill(background, null, null)));
        if (foreground != null)
            cell.setTextFill(foreground);
    }

    @Override
    public String toString() {
        return "Colorizer[" + background + ", " + foreground + "]";
    }
}
