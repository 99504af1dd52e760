package stub.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * ЗАГЛУШКА пакета PREF базы данных банка: хранимые настройки пользователя (таблица PREF_VALUE) и роли сеанса.
 * <p>
 * Ключ настройки начинается с типа: S и U - настройка пользователя, G - общая, M - макрос (выражение SQL,
 * при записи - вызов с параметром :p1).
 */
public class Pref {

    public static String[] loadValues(Connection cn, String[] keys) throws SQLException {
        String[] vals = new String[keys.length];
        for (int i = 0; i < keys.length; i++) {
            String k = keys[i];
            String name = k.substring(1);
            if (k.charAt(0) == 'M') {
                try (Statement st = cn.createStatement(); ResultSet rs = st.executeQuery(OracleSql.rewrite("SELECT " + name + " FROM DUAL"))) {
                    vals[i] = rs.next() ? rs.getString(1) : null;
                }
            } else
                vals[i] = get(cn, k.charAt(0), name);
        }
        return vals;
    }

    public static void saveValues(Connection cn, String[] keys, String[] vals) throws SQLException {
        for (int i = 0; i < keys.length; i++) {
            String k = keys[i];
            String name = k.substring(1);
            if (k.charAt(0) == 'M') {
                try (PreparedStatement ps = cn.prepareStatement(OracleSql.rewrite("CALL " + name.replace(":p1", "?")))) {
                    ps.setObject(1, vals[i]);
                    ps.execute();
                }
                continue;
            }
            try (PreparedStatement ps = cn.prepareStatement(
                    "MERGE INTO PREF_VALUE (CTYPE, CUSER, CKEY, CVALUE) KEY (CTYPE, CUSER, CKEY) VALUES (?, ?, ?, ?)")) {
                ps.setString(1, String.valueOf(k.charAt(0)));
                ps.setString(2, user(cn, k.charAt(0)));
                ps.setString(3, name);
                ps.setObject(4, vals[i]);
                ps.executeUpdate();
            }
        }
    }

    public static String getGlobalPrefUpper(Connection cn, String key, String defaultValue) throws SQLException {
        String v = get(cn, 'G', key.toUpperCase());
        return v == null ? defaultValue : v.toUpperCase();
    }

    /**
     * Сохранённое значение параметра отчёта альтернативной печати: настройка пользователя с ключом
     * AP.&lt;вид отчёта&gt;.&lt;отчёт&gt;.&lt;номер параметра&gt;
     */
    public static String getPreferenceParam(Connection cn, Long reportTypeId, Long reportId, Integer paramNum) throws SQLException {
        return get(cn, 'U', "AP." + reportTypeId + "." + reportId + "." + paramNum);
    }

    /**
     * 1 - роль включена в сеансе пользователя, 0 - нет (по порядку ролей)
     */
    public static Integer[] sessionRolesOk(Connection cn, String[] roles) throws SQLException {
        Integer[] ok = new Integer[roles.length];
        for (int i = 0; i < roles.length; i++)
            try (PreparedStatement ps = cn.prepareStatement("SELECT COUNT(*) FROM SESSION_ROLES WHERE ROLE = ?")) {
                ps.setObject(1, roles[i]);
                try (ResultSet rs = ps.executeQuery()) {
                    rs.next();
                    ok[i] = rs.getInt(1) > 0 ? 1 : 0;
                }
            }
        return ok;
    }

    private static String get(Connection cn, char type, String key) throws SQLException {
        try (PreparedStatement ps = cn.prepareStatement("SELECT CVALUE FROM PREF_VALUE WHERE CTYPE = ? AND CUSER = ? AND CKEY = ?")) {
            ps.setString(1, String.valueOf(type));
            ps.setString(2, user(cn, type));
            ps.setString(3, key);
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() ? rs.getString(1) : null;
            }
        }
    }

    /**
     * Владелец настройки: пользователь сеанса, для общих - '*'
     */
    private static String user(Connection cn, char type) throws SQLException {
        return type == 'G' ? "*" : cn.getMetaData().getUserName();
    }
}
