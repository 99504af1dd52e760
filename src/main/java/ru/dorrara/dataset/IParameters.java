package ru.dorrara.dataset;

/**
 * Позиционные параметры запроса (с 0)
 */
public interface IParameters {

    Object getParameter(int index);
}
