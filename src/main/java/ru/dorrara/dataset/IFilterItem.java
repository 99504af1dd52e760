package ru.dorrara.dataset;

/**
 * Условие фильтра набора данных: столбец и значение, или готовое выражение SQL (isExpression)
 */
public interface IFilterItem {

    /**
     * Значение (для выражения - текст SQL)
     */
    String getValue();

    /**
     * Столбец (null - выражение)
     */
    default String getColumn() {
        return null;
    }

    default boolean isExpression() {
        return getColumn() == null;
    }
}
