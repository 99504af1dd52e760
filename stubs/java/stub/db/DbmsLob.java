package stub.db;

/**
 * ЗАГЛУШКА пакета DBMS_LOB Oracle: длина и часть текста большого объекта (CLOB).
 */
public class DbmsLob {

    public static Long getLength(String lob) {
        return lob == null ? null : (long) lob.length();
    }

    public static String subStr(String lob, int amount) {
        return subStr(lob, amount, 1);
    }

    /**
     * amount знаков с позиции offset (с 1)
     */
    public static String subStr(String lob, int amount, int offset) {
        if (lob == null || offset < 1 || offset > lob.length())
            return null;
        return lob.substring(offset - 1, Math.min(lob.length(), offset - 1 + amount));
    }
}
