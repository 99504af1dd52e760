/*
 * Reads, checks and writes parameter values by zero-based position.
 */
package ru.dorrara.dataset;

/**
 * Параметры по номеру (с 0)
 */
public interface ParametersByIndex {

    Object getParameter(int index);

    boolean hasParameter(int index);

    void setParameter(int index, Object value);
}
