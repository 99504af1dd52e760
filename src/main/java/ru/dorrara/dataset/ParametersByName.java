package ru.dorrara.dataset;

/**
 * Параметры по имени
 */
public interface ParametersByName {

    Object getParameter(String name);

    void setParameter(String name, Object value);

    /**
     * Есть ли параметр (по умолчанию - любой, его значение даст getParameter)
     */
    default boolean hasParameter(String name) {
        return true;
    }
}
