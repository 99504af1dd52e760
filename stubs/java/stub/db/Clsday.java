package stub.db;

import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * ЗАГЛУШКА пакета CLSDAY базы данных банка: Closed_Date - последний закрытый день (таблица OPER_DAY).
 */
public class Clsday {

    public static Date closedDate(Connection cn) throws SQLException {
        try (Statement st = cn.createStatement(); ResultSet rs = st.executeQuery("SELECT DCLOSED FROM OPER_DAY")) {
            rs.next();
            return rs.getDate(1);
        }
    }
}
