package stub.db;

import java.sql.Connection;

/**
 * ЗАГЛУШКА пакета QTRN базы данных банка: проверка лицензии ССК на сервере лицензий.
 * <p>
 * У заглушки нет ни лицензий, ни ключа: сервер лицензий отказывает всегда, при любом коде ССК. Наименование банка
 * (оно выдаётся только по действующей лицензии) всегда пусто, ответ сервера - отказ.
 */
public class Qtrn {

    /**
     * Наименование банка по лицензии на код ССК: лицензии нет - null
     */
    public static String bankName(Connection cn, Integer sscCode) {
        return null;
    }

    /**
     * Ответ сервера лицензий о коде ССК: всегда отказ
     */
    public static String licInfo(Connection cn, Integer sscCode) {
        return String.format("сервер лицензий отказал: лицензия на код ССК %s не выдана", sscCode);
    }
}
