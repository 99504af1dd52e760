package ru.dorrara.dataset.mark;

/**
 * Запись, которую можно отметить
 */
public interface IMarkable {

    boolean isMark();

    void setMark(boolean mark);
}
