package stub.db;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * ЗАГЛУШКА пакета ROUTING базы данных банка: Is_MultiBranchUser - работает ли пользователь сеанса с несколькими филиалами (таблица ROUTING_MULTIBRANCH_USR).
 */
public class Routing {

    public static boolean isMultiBranchUser(Connection cn) throws SQLException {
        try (Statement st = cn.createStatement(); ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM ROUTING_MULTIBRANCH_USR WHERE CUSRLOGNAME = USER")) {
            rs.next();
            return rs.getInt(1) > 0;
        }
    }
}
