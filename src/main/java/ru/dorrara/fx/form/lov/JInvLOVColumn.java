package ru.dorrara.fx.form.lov;

/**
 * Столбец списка значений по запросу: имя столбца результата, заголовок, ширина (точки)
 */
public class JInvLOVColumn {

    private final String name;
    private final String title;
    private final int width;

    public JInvLOVColumn(String name, String title, int width) {
        this.name = name;
        this.title = title;
        this.width = width;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public int getWidth() {
        return width;
    }
}
