package ru.dorrara.bicomp.control.fxtask;

import java.io.File;
import java.sql.Clob;
import java.sql.SQLException;

/**
 * Задание для выгрузки CLOB в файл с индикацией прогресса.
 * т.е. открытие файла на запись, запись в цикле в поток
 */
public class ClobToFileTask extends ReaderToFileTask {

    public ClobToFileTask(Clob clob, File file) {
        // The reader is not yet known, so it is set after super. SQLException is rethrown
        // unchecked. The length is in characters, which matches the character count used for
        // progress.
        super(null, file);
        try {
            this.reader = clob.getCharacterStream();
            this.length = clob.length();
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }
}
