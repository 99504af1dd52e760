package ru.dorrara.fx.form;

/**
 * Стадия жизни формы
 */
public enum LifeCycleStateEnum {
    CREATED, AFTER_INIT, RUNTIME, ON_CLOSE
}
