package ru.dorrara.dataset.mark;

/**
 * Запись, которую можно отметить
 */
public interface IMarkable {

    Boolean isMark();

    void setMark(Boolean mark);
}
