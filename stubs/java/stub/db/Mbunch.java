package stub.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * ЗАГЛУШКА пакета MBUNCH базы данных банка: сообщения процессов о записях (таблица MBUNCH_MSG).
 */
public class Mbunch {

    /**
     * Get: сообщения процесса о записи по порядку, каждое с новой строки (нет сообщений - null)
     */
    public static String get(Connection cn, String process, String recordRef) throws SQLException {
        StringBuilder sb = new StringBuilder();
        try (PreparedStatement ps = cn.prepareStatement(
                "SELECT CMESSAGE FROM MBUNCH_MSG WHERE CPROCESS = ? AND CRECORDREF = ? ORDER BY NORDER")) {
            ps.setString(1, process);
            ps.setString(2, recordRef);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next())
                    sb.append(sb.length() > 0 ? "\n" : "").append(rs.getString(1));
            }
        }
        return sb.length() > 0 ? sb.toString() : null;
    }
}
