package stub.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * ЗАГЛУШКА пакета ODB_ACCESS_1 базы данных банка: права пользователей на действия (таблицы ODB_ACTION,
 * ODB_ACT_GRANT) и их группы (ODB_GROUP_USR_MEMBER).
 */
public class OdbAccess1 {

    /**
     * 1 - действие разрешено пользователю сеанса, 0 - нет (по порядку действий)
     */
    public static Integer[] actionsOk(Connection cn, Integer[] acts) throws SQLException {
        Integer[] ok = new Integer[acts.length];
        for (int i = 0; i < acts.length; i++)
            ok[i] = granted(cn, acts[i]) ? 1 : 0;
        return ok;
    }

    /**
     * Группы из списка, в которые входит пользователь сеанса
     */
    public static String[] groupsOk(Connection cn, String[] groups) throws SQLException {
        List<String> ok = new ArrayList<>();
        for (String g : groups)
            try (PreparedStatement ps = cn.prepareStatement(
                    "SELECT COUNT(*) FROM ODB_GROUP_USR_MEMBER WHERE GRP_NAME = ? AND CUSRLOGNAME = USER")) {
                ps.setObject(1, g);
                try (ResultSet rs = ps.executeQuery()) {
                    rs.next();
                    if (rs.getInt(1) > 0)
                        ok.add(g);
                }
            }
        return ok.toArray(new String[0]);
    }

    /**
     * Текст отказа в действии (null, если действие разрешено)
     */
    public static String getActErr(Connection cn, int act) throws SQLException {
        if (granted(cn, act))
            return null;
        try (PreparedStatement ps = cn.prepareStatement("SELECT CNAME FROM ODB_ACTION WHERE IACT = ?")) {
            ps.setInt(1, act);
            try (ResultSet rs = ps.executeQuery()) {
                return String.format("Пользователю %s не разрешено действие %d \"%s\"", cn.getMetaData().getUserName(), act,
                        rs.next() ? rs.getString(1) : "?");
            }
        }
    }

    private static boolean granted(Connection cn, int act) throws SQLException {
        try (PreparedStatement ps = cn.prepareStatement("SELECT COUNT(*) FROM ODB_ACT_GRANT WHERE IACT = ? AND CUSRLOGNAME = USER")) {
            ps.setInt(1, act);
            try (ResultSet rs = ps.executeQuery()) {
                rs.next();
                return rs.getInt(1) > 0;
            }
        }
    }
}
