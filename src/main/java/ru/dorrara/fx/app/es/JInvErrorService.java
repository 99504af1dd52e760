package ru.dorrara.fx.app.es;

import org.slf4j.LoggerFactory;

import ru.dorrara.fx.form.Alerts;
import ru.dorrara.fx.form.ViewContext;

/**
 * Показ ошибок пользователю (с записью в журнал)
 */
public class JInvErrorService {

    public static void handleException(ViewContext vc, Throwable ex) {
        LoggerFactory.getLogger(JInvErrorService.class).error("", ex);
        Alerts.error(vc, ex.getMessage() != null ? ex.getMessage() : ex.toString());
    }
}
