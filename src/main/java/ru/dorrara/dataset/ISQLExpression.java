package ru.dorrara.dataset;

import java.util.Map;

/**
 * Выражение SQL со своими параметрами
 */
public interface ISQLExpression {

    String getSQL();

    /**
     * Параметры выражения по имени
     */
    Map<String, Object> getParameters();
}
