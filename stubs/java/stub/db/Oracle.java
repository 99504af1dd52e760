package stub.db;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * ЗАГЛУШКА базы данных банка: функции схемы и Oracle, которых нет в H2 (IIF, SYS_CONTEXT, DIUTIL.bool_to_int).
 */
public class Oracle {

    /**
     * SYS_CONTEXT: B21.IDSmr - текущий филиал сеанса, B21.IDUsr - пользователь, USERENV.SESSIONID - сеанс
     */
    public static String sysContext(Connection cn, String namespace, String key) throws SQLException {
        String k = (namespace + "." + key).toUpperCase();
        switch (k) {
            case "B21.IDSMR":
                return XxiContext.currentIdSmr(cn);
            case "B21.IDUSR":
            case "USERENV.SESSION_USER":
                return cn.getMetaData().getUserName();
            case "USERENV.SESSIONID":
                try (Statement st = cn.createStatement(); ResultSet rs = st.executeQuery("SELECT SESSION_ID()")) {
                    rs.next();
                    return rs.getString(1);
                }
            default:
                return null;
        }
    }

    /**
     * SYS.DIUTIL.bool_to_int: true - 1, false - 0
     */
    public static Integer boolToInt(Boolean b) {
        return b == null ? null : b ? 1 : 0;
    }

    public static String iif(Boolean condition, String ifTrue, String ifFalse) {
        return Boolean.TRUE.equals(condition) ? ifTrue : ifFalse;
    }
}
