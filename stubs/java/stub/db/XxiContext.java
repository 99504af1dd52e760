package stub.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * ЗАГЛУШКА пакета XXI_CONTEXT базы данных банка: контекст сеанса.
 * <p>
 * Текущий филиал сеанса (XXI_CONTEXT_VALUE, по умолчанию - филиал пользователя из USR.CUSRIDSMR); набор
 * филиалов сеанса: рабочий - строки RCF сеанса, сохранённый - XXI_USR_FIL пользователя.
 */
public class XxiContext {

    public static String currentIdSmr(Connection cn) throws SQLException {
        String v = query(cn, "SELECT CVALUE FROM XXI_CONTEXT_VALUE WHERE NSID = SESSION_ID() AND CKEY = 'IDSMR'");
        return v != null ? v : query(cn, "SELECT CUSRIDSMR FROM USR WHERE CUSRLOGNAME = USER");
    }

    public static void setIdSmr(Connection cn, String idSmr) throws SQLException {
        update(cn, "MERGE INTO XXI_CONTEXT_VALUE (NSID, CKEY, CVALUE) KEY (NSID, CKEY) VALUES (SESSION_ID(), 'IDSMR', ?)", idSmr);
    }

    /**
     * Филиалы сохранённого набора пользователя; если набор пуст - текущий филиал
     */
    public static String[] idSmrList(Connection cn) throws SQLException {
        List<String> list = new ArrayList<>();
        try (PreparedStatement ps = cn.prepareStatement("SELECT S.IDSMR FROM SMR_MF S JOIN XXI_USR_FIL F ON F.IFILNUM = S.ISMRFIL"
                + " WHERE F.CUSRLOGNAME = USER ORDER BY S.IDSMR"); ResultSet rs = ps.executeQuery()) {
            while (rs.next())
                list.add(rs.getString(1));
        }
        if (list.isEmpty())
            list.add(currentIdSmr(cn));
        return list.toArray(new String[0]);
    }

    /**
     * Рабочий набор сеанса (RCF) - из сохранённого набора пользователя
     */
    public static void rcfLoad(Connection cn) throws SQLException {
        update(cn, "DELETE FROM RCF WHERE CRCFSESSION = TO_CHAR(SESSION_ID())");
        update(cn, "INSERT INTO RCF (IRCFNUM, CRCFSESSION) SELECT IFILNUM, TO_CHAR(SESSION_ID()) FROM XXI_USR_FIL WHERE CUSRLOGNAME = USER");
    }

    /**
     * Сохранить рабочий набор сеанса как набор пользователя
     */
    public static void rcfSave(Connection cn) throws SQLException {
        update(cn, "DELETE FROM XXI_USR_FIL WHERE CUSRLOGNAME = USER");
        update(cn, "INSERT INTO XXI_USR_FIL (CUSRLOGNAME, IFILNUM) SELECT USER, IRCFNUM FROM RCF WHERE CRCFSESSION = TO_CHAR(SESSION_ID())");
    }

    private static String query(Connection cn, String sql) throws SQLException {
        try (PreparedStatement ps = cn.prepareStatement(sql); ResultSet rs = ps.executeQuery()) {
            return rs.next() ? rs.getString(1) : null;
        }
    }

    private static void update(Connection cn, String sql, Object... params) throws SQLException {
        try (PreparedStatement ps = cn.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++)
                ps.setObject(i + 1, params[i]);
            ps.executeUpdate();
        }
    }
}
