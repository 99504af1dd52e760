package ru.dorrara.fx.app.es;

import org.slf4j.LoggerFactory;

import ru.dorrara.fx.form.Alerts;
import ru.dorrara.utils.IExceptionInfo;

/**
 * Показ ошибок пользователю (с записью в журнал)
 */
public class JInvErrorService {

    /**
     * @param owner - контекст отображения, контроллер формы или узел её сцены
     */
    public static void handleException(Object owner, Throwable ex) {
        LoggerFactory.getLogger(JInvErrorService.class).error("", ex);
        // текст - у первой причины, что несёт свой текст, а не toString обёрнутой причины
        Throwable msg = ex;
        while (msg.getCause() != null && (msg.getMessage() == null || msg.getMessage().equals(msg.getCause().toString())))
            msg = msg.getCause();
        String text = msg.getMessage() != null ? msg.getMessage() : msg.toString();
        // заголовок, текст и подробности - у исключения с пояснением в цепочке причин
        for (Throwable th = ex; th != null; th = th.getCause())
            if (th instanceof IExceptionInfo) {
                IExceptionInfo info = (IExceptionInfo) th;
                String content = info.getContentText();
                text = content == null ? text : content + "\n" + text;
                String details = info.getDetailedMessage();
                Alerts.error(owner, info.getHeaderText(), details == null ? text : text + "\n" + details);
                return;
            }
        Alerts.error(owner, text);
    }
}
