package stub.db;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.h2.tools.SimpleResultSet;

/**
 * ЗАГЛУШКА длительных операций базы данных банка: V$SESSION_LONGOPS (ход операций сеансов),
 * DBMS_APPLICATION_INFO.Set_Session_LongOps (сокращённо: операция, объект, сделано, всего) и UTIL.LO_SignalCancel -
 * сигнал прервать операцию сеанса; операция получает его при следующей отметке хода (ORA-01013).
 * Как и в Oracle, это не зависит от транзакций: данные - в памяти, по номеру сеанса.
 */
public class LongOps {

    /**
     * Последняя операция сеанса: SID, OPNAME, TARGET_DESC, SOFAR, TOTALWORK, TIME_REMAINING, START_TIME
     */
    private static final Map<Long, Object[]> OPS = new ConcurrentHashMap<>();
    private static final Set<Long> CANCEL = ConcurrentHashMap.newKeySet();

    public static void setSessionLongOps(Connection cn, String opName, String targetDesc, long soFar, long totalWork) throws SQLException {
        long sid = sid(cn);
        if (CANCEL.remove(sid))
            throw new SQLException("ORA-01013: user requested cancel of current operation", "72000", 1013);
        Object[] old = OPS.get(sid);
        Timestamp start = old != null && opName.equals(old[1]) ? (Timestamp) old[6] : new Timestamp(System.currentTimeMillis());
        long elapsed = (System.currentTimeMillis() - start.getTime()) / 1000;
        OPS.put(sid, new Object[]{sid, opName, targetDesc, soFar, totalWork,
                soFar > 0 ? elapsed * (totalWork - soFar) / soFar : null, start});
    }

    public static void loSignalCancel(Long audsid) {
        CANCEL.add(audsid);
    }

    public static ResultSet sessionLongOps(Connection cn) {
        SimpleResultSet rs = new SimpleResultSet();
        rs.addColumn("SID", Types.BIGINT, 19, 0);
        rs.addColumn("OPNAME", Types.VARCHAR, 64, 0);
        rs.addColumn("TARGET_DESC", Types.VARCHAR, 32, 0);
        rs.addColumn("SOFAR", Types.BIGINT, 19, 0);
        rs.addColumn("TOTALWORK", Types.BIGINT, 19, 0);
        rs.addColumn("TIME_REMAINING", Types.BIGINT, 19, 0);
        rs.addColumn("START_TIME", Types.TIMESTAMP, 26, 0);
        OPS.values().forEach(rs::addRow);
        return rs;
    }

    private static long sid(Connection cn) throws SQLException {
        try (Statement st = cn.createStatement(); ResultSet rs = st.executeQuery("SELECT SESSION_ID()")) {
            rs.next();
            return rs.getLong(1);
        }
    }
}
