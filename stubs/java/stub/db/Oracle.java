package stub.db;

/**
 * ЗАГЛУШКА базы данных банка: функции схемы, которых нет в H2 (IIF).
 */
public class Oracle {

    public static String iif(Boolean condition, String ifTrue, String ifFalse) {
        return Boolean.TRUE.equals(condition) ? ifTrue : ifFalse;
    }
}
