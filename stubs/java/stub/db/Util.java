package stub.db;

import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * ЗАГЛУШКА пакета UTIL базы данных банка: Current_Date - текущий операционный день (таблица OPER_DAY).
 */
public class Util {

    public static Date currentDate(Connection cn) throws SQLException {
        try (Statement st = cn.createStatement(); ResultSet rs = st.executeQuery("SELECT DCURRENT FROM OPER_DAY")) {
            rs.next();
            return rs.getDate(1);
        }
    }
}
