package ru.dorrara.bicomp.oradev;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Map;
import java.util.function.Consumer;

import ru.dorrara.tc.TaskContext;
import ru.dorrara.utils.ConnectionStringFormatEnum;

/**
 * Запускалка форм Oracle
 */
@SuppressWarnings("unused")
public class OracleForm extends AbstractOracleModule {
    public enum Parameters{
        USERID,
        MODULE
    }

    /**
     * %s receives the absolute path of the generated parameter file.
     */
    private static final String RUN_CMD_FORMAT = "ifrun60 xxirun usesdi=yes cmdfile=\"%s\"";

    /**
     * @param module - алиас формы, не должно быть пустым
     * @param param  - параметры формы
     */
    public OracleForm(String module, Map<String, Object> param) {
        super(module, param);
    }

    /**
     * @param module - алиас формы, не должно быть пустым
     */
    public OracleForm(String module) {
        super(module);
    }

    @Override
    public void run(TaskContext tc, Consumer<Throwable> clb) {
        File fi = createTempFile("fmx");

        try (final PrintStream cmd = new PrintStream(fi)) {
            // USERID comes first, then MODULE if it is non-empty, then the caller's parameters. A
            // USERID or MODULE key in the map adds a second line for that key.
            cmd.printf(KEY_VAL_FORMAT, Parameters.USERID.name(), tc.getConnectionString(ConnectionStringFormatEnum.SQL_PLUS));
            if (module.get() != null && !module.get().isEmpty())
                cmd.printf(KEY_VAL_FORMAT, Parameters.MODULE.name(), module.get());

            putParameters(cmd);
            // The file is closed before exec so its content is flushed before the program reads
            // it. The try-with-resources close that follows does nothing more.
            cmd.close();
            Process p = Runtime.getRuntime().exec(String.format(RUN_CMD_FORMAT, fi.getAbsolutePath()));
            ArnoldSchwarzenegger eraser = new ArnoldSchwarzenegger(p, fi);
            // Deletion waits on its own thread, so run() returns without waiting for the form.
            new Thread(eraser, eraser.getClass().getCanonicalName()).start();
            // The callback gets null once the process has started, not when the form closes.
            if (clb != null)
                clb.accept(null);

        } catch (IOException ex) {
            // The file holds the login, so it is not left behind when the form does not start.
            fi.delete();
            // Without a callback the IOException is rethrown unchecked. Other exceptions always
            // propagate past the callback.
            if (clb == null)
                throw new RuntimeException(ex);
            clb.accept(ex);
        }
    }

    /**
     * Запускалка форм Oracle
     *
     * @param tc        - текущая система
     * @param module    - алиас формы, не должно быть пустым
     * @param param     - параметры формы
     */
    public static void RunProduct(TaskContext tc, String module, Map<String, Object> param) {
        // This passes no callback, so launch failures surface as a RuntimeException.
        new OracleForm(module, param).run(tc, null);
    }

    /**
     * Запускалка форм Oracle
     *
     * @param tc        - текущая система
     * @param module    - алиас формы, не должно быть пустым
     */
    public static void RunProduct(TaskContext tc, String module) {
        new OracleForm(module).run(tc, null);
    }


}
