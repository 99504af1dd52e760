package stub.db;

/**
 * ЗАГЛУШКА базы данных банка: перевод конструкций Oracle, которые H2 не разбирает, в их форму для H2.
 * Остальной текст SQL передаётся без изменений.
 */
public class OracleSql {

    public static String rewrite(String sql) {
        return sql;
    }
}
