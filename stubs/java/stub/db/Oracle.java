package stub.db;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * ЗАГЛУШКА базы данных банка: функции схемы и Oracle, которых нет в H2 (IIF, SYS_CONTEXT, TO_NUMBER,
 * DIUTIL.bool_to_int, ALTER SYSTEM KILL SESSION).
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
            case "USERENV.SID":
                try (Statement st = cn.createStatement(); ResultSet rs = st.executeQuery("SELECT SESSION_ID()")) {
                    rs.next();
                    return rs.getString(1);
                }
            // Any other key gives null here, while Oracle raises ORA-02003 for an unknown USERENV
            // parameter such as TERMINAL or OS_USER.
            default:
                return null;
        }
    }

    /**
     * ALTER SYSTEM KILL SESSION 'sid,serial#,@inst': сеанс и его блокировки удаляются из GV$SESSION и GV$LOCK
     */
    public static void killSession(Connection cn, String session) throws SQLException {
        String[] p = session.replace("@", "").split(",");
        try (PreparedStatement l = cn.prepareStatement("DELETE FROM GV$LOCK WHERE INST_ID = ? AND SID = ?");
             PreparedStatement s = cn.prepareStatement("DELETE FROM GV$SESSION WHERE INST_ID = ? AND SID = ? AND \"SERIAL#\" = ?")) {
            // The instance part is required here, because a value like 'sid,serial#' without
            // ',@inst' has no third element; Oracle accepts it and kills the session on the
            // current instance.
            l.setString(1, p[2].trim());
            l.setString(2, p[0].trim());
            l.executeUpdate();
            s.setString(1, p[2].trim());
            s.setString(2, p[0].trim());
            s.setString(3, p[1].trim());
            if (s.executeUpdate() == 0)
                throw new SQLException("ORA-00030: User session ID does not exist.", "42000", 30);
        }
    }

    public static BigDecimal toNumber(String s) {
        return s == null ? null : new BigDecimal(s.trim());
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
