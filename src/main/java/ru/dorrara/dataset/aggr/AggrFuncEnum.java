package ru.dorrara.dataset.aggr;

/**
 * Итоговая функция по записям
 */
public enum AggrFuncEnum {
    COUNT
}
