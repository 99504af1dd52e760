package ru.dorrara.fx.form.lov;

/**
 * Столбец списка значений по запросу: имя столбца результата, заголовок, ширина (точки)
 */
public class JInvLOVColumn {

    private final String name;
    private final Class<?> type;
    private final String title;
    private final int width;

    public JInvLOVColumn(String name, Class<?> type, String title, int width) {
        this.name = name;
        this.type = type;
        this.title = title;
        this.width = width;
    }

    public String getName() {
        return name;
    }

    public Class<?> getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public int getWidth() {
        return width;
    }
}
