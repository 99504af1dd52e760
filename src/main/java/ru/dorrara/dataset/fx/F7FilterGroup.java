/*
 * Identifies a filter group by name only: equals and hashCode ignore title and order, so two
 * groups with the same name are one key in a map such as the F7 filter map.
 */
package ru.dorrara.dataset.fx;

import java.util.Objects;

/**
 * Группа условий фильтра F7: имя, заголовок и порядок в окне фильтра
 */
public class F7FilterGroup {

    private final String name;
    private final String title;
    private final int order;

    public F7FilterGroup(String name, String title, int order) {
        this.name = name;
        this.title = title;
        this.order = order;
    }

    public String getTitle() {
        return title;
    }

    public int getOrder() {
        return order;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof F7FilterGroup && Objects.equals(name, ((F7FilterGroup) o).name);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(name);
    }
}
