package ru.dorrara.dataset;

/**
 * Параметры по имени (по номеру - необязательно)
 */
public interface ParametersByName extends IParameters {

    Object getParameter(String name);

    /**
     * Записать значение параметра (по умолчанию параметры только для чтения)
     */
    default void setParameter(String name, Object value) {
        throw new UnsupportedOperationException("Update readonly parameter: " + name);
    }

    /**
     * Есть ли параметр (по умолчанию - любой, его значение даст getParameter)
     */
    default boolean hasParameter(String name) {
        return true;
    }

    @Override
    default Object getParameter(int index) {
        throw new UnsupportedOperationException("Parameters by name only");
    }
}
