package stub.db;

import java.util.regex.Pattern;

/**
 * ЗАГЛУШКА базы данных банка: перевод конструкций Oracle, которые H2 не разбирает, в их форму для H2.
 * Остальной текст SQL передаётся без изменений. Строки в кавычках здесь не разбираются: в тексте запросов
 * программы эти конструкции встречаются только вне них.
 */
public class OracleSql {

    /**
     * Функции пакетов без параметров, которые Oracle вызывает без скобок
     */
    private static final Pattern NO_ARG_CALL = Pattern.compile(
            "\\b(UTIL\\.Current_Date|CLSDAY\\.Closed_Date|XXI_CONTEXT\\.Current_IDSmr|XXI_CONTEXT\\.IDSmrList)\\b(?!\\s*\\()",
            Pattern.CASE_INSENSITIVE);

    /**
     * x MEMBER OF коллекция
     */
    private static final Pattern MEMBER_OF = Pattern.compile("([\\w.]+)\\s+MEMBER\\s+OF\\s+([\\w.]+\\(\\)|\\?)", Pattern.CASE_INSENSITIVE);

    /**
     * TABLE (коллекция) - строки со столбцом Column_Value
     */
    private static final Pattern TABLE = Pattern.compile("\\bTABLE\\s*\\(\\s*([\\w.]+\\s*\\(\\s*\\))\\s*\\)", Pattern.CASE_INSENSITIVE);

    /**
     * Имя Oracle со знаком # (SERIAL#, LINE#) - в H2 только в кавычках
     */
    private static final Pattern HASH_NAME = Pattern.compile("(?<![\"\\w])([A-Za-z_]\\w*#)");

    /**
     * ALTER SYSTEM KILL SESSION 'sid,serial#,@inst' [IMMEDIATE]
     */
    private static final Pattern KILL_SESSION = Pattern.compile("ALTER\\s+SYSTEM\\s+KILL\\s+SESSION\\s+('[^']*')(\\s+IMMEDIATE)?",
            Pattern.CASE_INSENSITIVE);

    public static String rewrite(String sql) {
        // UTIL.Current_Date совпадает со встроенной функцией H2 CURRENT_DATE, поэтому она здесь - UTIL.OPER_DATE
        String s = NO_ARG_CALL.matcher(sql).replaceAll(m -> m.group(1).toUpperCase().replace("UTIL.CURRENT_DATE", "UTIL.OPER_DATE") + "()");
        s = MEMBER_OF.matcher(s).replaceAll("ARRAY_CONTAINS($2, $1)");
        s = HASH_NAME.matcher(s).replaceAll(m -> "\"" + m.group(1).toUpperCase() + "\"");
        s = KILL_SESSION.matcher(s).replaceAll("CALL KILL_SESSION($1)");
        // SYS.DIUTIL - трёхчастное имя, которого H2 не разбирает
        s = s.replaceAll("(?i)\\bSYS\\.DIUTIL\\.", "DIUTIL.");
        // элементы коллекции - строки (без типа H2 не сравнивает их со столбцами)
        return TABLE.matcher(s).replaceAll("UNNEST(CAST($1 AS VARCHAR ARRAY)) AS T(COLUMN_VALUE)");
    }
}
