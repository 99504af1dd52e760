package ru.dorrara.fx.form;

/**
 * Состояние диалога: WAIT - идёт работа, ввод недоступен
 */
public enum StateEnum {
    WAIT, ACTIVE
}
