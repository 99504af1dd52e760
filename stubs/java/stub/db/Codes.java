package stub.db;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * ЗАГЛУШКА функций базы данных банка, дающих наименование по коду (подсказки столбцов и полей): FO_ATTRIBUTE.Name
 * (банк по БИК, BNKSEEK), SWIFT_KBNK.Get_Name_Bank (банк по SWIFT-коду, SWIFT_BNK), USERS_UTILITIES.Get_Name_By_User
 * (USR), PT_UTIL.Get_Cus_Name (CUS), ACC_INFO.Get_AccName (ACC), Get_SopName (SOP), Get_OtdName (OTD_MF),
 * Get_ObgName (OBG), Get_ApReportName (AP_REPORT_CAT). Нет записи - null. Num2Str и Num2BaseStr - сумма прописью
 * в валюте и в рублях (базовая валюта).
 */
public class Codes {

    public static String foName(Connection cn, String bic) throws SQLException {
        return query(cn, "SELECT NAMEP FROM BNKSEEK WHERE NEWNUM = ?", bic);
    }

    public static String swiftBankName(Connection cn, String bic) throws SQLException {
        return query(cn, "SELECT CNAME FROM SWIFT_BNK WHERE CBIC = ?", bic);
    }

    public static String userName(Connection cn, String login) throws SQLException {
        return query(cn, "SELECT CUSRNAME FROM USR WHERE CUSRLOGNAME = ?", login);
    }

    public static String cusName(Connection cn, Long cus) throws SQLException {
        return query(cn, "SELECT CCUSNAME FROM CUS WHERE ICUSNUM = ?", cus);
    }

    /**
     * Счёт в валюте; отделение не задано - счёт любого отделения
     */
    public static String accName(Connection cn, String acc, String cur, String idSmr) throws SQLException {
        return query(cn, "SELECT CACCNAME FROM ACC WHERE CACCACC = ? AND CACCCUR = ? AND (CAST(? AS VARCHAR2(3)) IS NULL OR IDSMR = ?)"
                + " ORDER BY IDSMR FETCH FIRST 1 ROWS ONLY", acc, cur, idSmr, idSmr);
    }

    public static String sopName(Connection cn, Long top, Long sop) throws SQLException {
        return query(cn, "SELECT CSOPNAME FROM SOP WHERE ISOPTOP = ? AND ISOPID = ?", top, sop);
    }

    public static String otdName(Connection cn, String idSmr, Long otd) throws SQLException {
        return query(cn, "SELECT COTDNAME FROM OTD_MF WHERE IDSMR = ? AND IOTDNUM = ?", idSmr, otd);
    }

    public static String obgName(Connection cn, Long obc, Long obg) throws SQLException {
        return query(cn, "SELECT COBGNAME FROM OBG WHERE IOBGCAT = ? AND IOBGNUM = ?", obc, obg);
    }

    public static String apReportName(Connection cn, Long type, Long id) throws SQLException {
        return query(cn, "SELECT REPORT_NAME FROM AP_REPORT_CAT WHERE REPORT_TYPE_ID = ? AND REPORT_ID = ?", type, id);
    }

    private static final String[][] UNITS = {
            {"", "один", "два", "три", "четыре", "пять", "шесть", "семь", "восемь", "девять"},
            {"", "одна", "две", "три", "четыре", "пять", "шесть", "семь", "восемь", "девять"}};
    private static final String[] TEENS = {"десять", "одиннадцать", "двенадцать", "тринадцать", "четырнадцать", "пятнадцать",
            "шестнадцать", "семнадцать", "восемнадцать", "девятнадцать"};
    private static final String[] TENS = {"", "", "двадцать", "тридцать", "сорок", "пятьдесят", "шестьдесят", "семьдесят",
            "восемьдесят", "девяносто"};
    private static final String[] HUNDREDS = {"", "сто", "двести", "триста", "четыреста", "пятьсот", "шестьсот", "семьсот",
            "восемьсот", "девятьсот"};
    /**
     * Разряды: формы для 1, 2-4, 5 и женский ли род
     */
    private static final String[][] SCALES = {{"тысяча", "тысячи", "тысяч", "Ж"}, {"миллион", "миллиона", "миллионов", ""},
            {"миллиард", "миллиарда", "миллиардов", ""}};

    public static String num2BaseStr(BigDecimal sum) {
        return num2Str(sum, "RUR");
    }

    /**
     * Сумма прописью: целая часть словами, дробная - цифрами ("Сто двадцать три рубля 45 копеек")
     */
    public static String num2Str(BigDecimal sum, String cur) {
        if (sum == null)
            return null;
        String[] c = "USD".equals(cur) ? new String[]{"доллар США", "доллара США", "долларов США", "цент", "цента", "центов"}
                : "EUR".equals(cur) ? new String[]{"евро", "евро", "евро", "цент", "цента", "центов"}
                : new String[]{"рубль", "рубля", "рублей", "копейка", "копейки", "копеек"};
        BigDecimal a = sum.abs().setScale(2, RoundingMode.HALF_UP);
        long whole = a.longValue();
        int cents = a.remainder(BigDecimal.ONE).movePointRight(2).intValue();
        StringBuilder w = new StringBuilder();
        if (whole == 0)
            w.append("ноль");
        for (int i = SCALES.length; i >= 0; i--) {
            long p = (long) Math.pow(1000, i);
            int n = (int) (whole / p % 1000);
            if (n > 0) {
                w.append(' ').append(triad(n, i > 0 && !SCALES[i - 1][3].isEmpty()));
                if (i > 0)
                    w.append(' ').append(SCALES[i - 1][form(n)]);
            }
        }
        String t = (sum.signum() < 0 ? "минус " : "") + w.toString().trim().replaceAll(" +", " ");
        return Character.toUpperCase(t.charAt(0)) + t.substring(1) + " " + c[form(whole)]
                + String.format(" %02d ", cents) + c[3 + form(cents)];
    }

    private static String triad(int n, boolean female) {
        int t = n % 100;
        return HUNDREDS[n / 100] + " " + (t >= 10 && t < 20 ? TEENS[t - 10] : TENS[t / 10] + " " + UNITS[female ? 1 : 0][t % 10]);
    }

    /**
     * Форма слова при числе n: 0 - один, 1 - два-четыре, 2 - пять и больше
     */
    private static int form(long n) {
        long t = n % 100, u = n % 10;
        return t >= 11 && t <= 19 ? 2 : u == 1 ? 0 : u >= 2 && u <= 4 ? 1 : 2;
    }

    private static String query(Connection cn, String sql, Object... args) throws SQLException {
        try (PreparedStatement ps = cn.prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++)
                ps.setObject(i + 1, args[i]);
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() ? rs.getString(1) : null;
            }
        }
    }
}
