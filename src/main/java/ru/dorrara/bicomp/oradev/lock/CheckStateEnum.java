package ru.dorrara.bicomp.oradev.lock;

/**
 * Constant names also serve as resource bundle keys for the alert texts.
 */
public enum CheckStateEnum {
    /** нет активной транзакции */
    NONE,
    /** транзакция без блокировок и экслюзивных ожиданий */
    TRANSACTION,
    /** транзакция и экслюзивные ожидания */
    LOCKWAIT,
    /** активная блокировка */
    BLOCKING,
    /** возникли исключения или так сложились звезды */
    UNKNOWN,
    /** вычисление состояния, вызов процедуры базы данных */
    CALCULATE;

}
