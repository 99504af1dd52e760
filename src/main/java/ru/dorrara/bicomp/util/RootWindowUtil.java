/*
 * Asks the stored procedure RootWindowTitle, given the controller's name, the passed title and the
 * connection string in alias format, for the window title, then puts the result on the controller.
 */
package ru.dorrara.bicomp.util;

import ru.dorrara.db.session.SessionEnvironment;
import ru.dorrara.fx.form.AbstractBaseController;
import ru.dorrara.utils.ConnectionStringFormatEnum;

/**
 * Утилиты для работы с заголовком рабочей области
 */
public class RootWindowUtil {

    public static void setTitle(AbstractBaseController<?> ctrl, String title) {
        ParamMap pm = new ParamMap();
        pm.add("module", ctrl.getName());
        pm.add("title", title);
        try {
            pm.add("db_url", SessionEnvironment.getInstance().getConnectionProvider().getConnectionString(ConnectionStringFormatEnum.SQL_DB_ALIS));
            pm.exec(ctrl.getTaskContext(), ParamMap.getPlsqlUrl(RootWindowUtil.class), "RootWindowTitle");
        } catch (Exception ex) {
            ctrl.handleException(ex);
        }
        // Runs even after a failure was reported to the controller, so the title becomes whatever
        // the map then holds for that key.
        ctrl.setTitle(pm.getStringVal("RootWindowTitle"));
    }

}
