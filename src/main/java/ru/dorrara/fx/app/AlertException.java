package ru.dorrara.fx.app;

/**
 * Ошибка для пользователя: её сообщение показывается ему как есть (обработчик ошибок формы - handleException)
 */
public class AlertException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public AlertException(String message) {
        super(message);
    }
}
