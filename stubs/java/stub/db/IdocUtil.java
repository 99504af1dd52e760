package stub.db;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.regex.Pattern;

import org.h2.api.Trigger;

/**
 * ЗАГЛУШКА пакета IDOC_UTIL базы данных банка: проверка значения реквизита проводки (Check_Trn_Attr) по его
 * описанию в TRN_ATTR_LST, и запись в представление V_TRN_XATTR (триггер INSTEAD OF над TRN_XATTR).
 */
public class IdocUtil {

    /**
     * Текст ошибки значения val реквизита id или NULL, если значение верно: реквизит есть в списке, значение
     * типа N - число, типа D - дата в формате CFORMAT, и оно подходит под регулярное выражение CREGULAR
     * (как REGEXP_LIKE: совпадение в любом месте строки)
     */
    public static String checkTrnAttr(Connection cn, Long id, String val) throws SQLException {
        try (PreparedStatement ps = cn.prepareStatement("SELECT CNAME, CTYPE, CFORMAT, CREGULAR FROM TRN_ATTR_LST WHERE ID_ATTR = ?")) {
            ps.setObject(1, id);
            try (ResultSet rs = ps.executeQuery()) {
                if (!rs.next())
                    return "Реквизит " + id + " не найден";
                String name = rs.getString(1);
                String type = rs.getString(2);
                String format = rs.getString(3);
                String regular = rs.getString(4);
                if (val == null || val.isEmpty())
                    return null;
                if ("N".equals(type))
                    try {
                        new BigDecimal(val.trim());
                    } catch (NumberFormatException ex) {
                        return "Значение реквизита \"" + name + "\" должно быть числом";
                    }
                if ("D".equals(type))
                    try {
                        LocalDate.parse(val.trim(), DateTimeFormatter.ofPattern(format.replace("DD", "dd").replace("YYYY", "yyyy")));
                    } catch (DateTimeParseException ex) {
                        return "Значение реквизита \"" + name + "\" должно быть датой в формате " + format;
                    }
                if (regular != null && !Pattern.compile(regular).matcher(val).find())
                    return "Значение реквизита \"" + name + "\" не соответствует шаблону " + regular;
                return null;
            }
        }
    }

    /**
     * INSTEAD OF INSERT, UPDATE, DELETE на V_TRN_XATTR (INUM, IANUM, ID_ATTR, CNAME, CVALUE): строки TRN_XATTR
     */
    public static class XAttrView implements Trigger {

        @Override
        public void fire(Connection cn, Object[] oldRow, Object[] newRow) throws SQLException {
            if (oldRow != null)
                try (PreparedStatement ps = cn.prepareStatement("DELETE FROM TRN_XATTR WHERE INUM = ? AND IANUM = ? AND ID_ATTR = ?")) {
                    for (int i = 0; i < 3; i++)
                        ps.setObject(i + 1, oldRow[i]);
                    ps.executeUpdate();
                }
            if (newRow != null)
                try (PreparedStatement ps = cn.prepareStatement("INSERT INTO TRN_XATTR (INUM, IANUM, ID_ATTR, CVALUE) VALUES (?, ?, ?, ?)")) {
                    for (int i = 0; i < 3; i++)
                        ps.setObject(i + 1, newRow[i]);
                    ps.setObject(4, newRow[4]);
                    ps.executeUpdate();
                }
        }
    }
}
