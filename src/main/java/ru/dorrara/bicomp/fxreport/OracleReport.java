package ru.dorrara.bicomp.fxreport;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Map;
import java.util.function.Consumer;

import ru.dorrara.bicomp.oradev.AbstractOracleModule;
import ru.dorrara.bicomp.oradev.ArnoldSchwarzenegger;
import ru.dorrara.tc.TaskContext;
import ru.dorrara.utils.ConnectionStringFormatEnum;

/**
 * Запуск модулей Oracle Report.
 */
public class OracleReport extends AbstractOracleModule
{
    private static final String RUN_CMD_FORMAT = "rwrun60 cmdfile=\"%s\"";

    public OracleReport(String module)
    {
        super(module);
    }

    public OracleReport(String module, Map<String, Object> param)
    {
        super(module, param);
    }

    /**
     * Writes the login and parameters into a command file and starts rwrun60 on it. The callback
     * receives null once the process has started, or after it exits when BATCH is YES. A start
     * failure goes to the callback, or is thrown wrapped when there is none.
     */
    @Override
    public void run(TaskContext tc, Consumer<Throwable> clb)
    {
        File fi = createTempFile("rdf");

        try (PrintStream cmd = new PrintStream(fi))
        {
            // пишем вначале логин
            cmd.printf("%s=\"%s\"\n", Parameters.USERID, tc.getConnectionString(ConnectionStringFormatEnum.SQL_PLUS));
            // имя отчета
            // если к нам пришло пусто, значит имя отчета в параметрах - в cmdfile
            if ((module.get() != null) && !module.get().isEmpty())
            {
                cmd.printf("%s=\"%s\"\n", Parameters.REPORT, module.get());
            }
            // если PARAMFORM не задан, форму параметров не показываем
            if (param == null || !param.containsKey(Parameters.PARAMFORM.name()))
            {
                cmd.printf("%s=\"%s\"\n", Parameters.PARAMFORM, ParamFormEnum.NO);
            }
            // остальные параметры
            putParameters(cmd);
            // The file must be complete and flushed before rwrun60 reads it; the later close from
            // try-with-resources has no further effect.
            cmd.close();

            Process p = Runtime.getRuntime().exec(String.format(RUN_CMD_FORMAT, fi.getAbsolutePath()));

            // Handed the process and the command file. It runs on its own thread named after its
            // class, so run does not wait for it.
            ArnoldSchwarzenegger eraser = new ArnoldSchwarzenegger(p, fi);
            new Thread(eraser, eraser.getClass().getCanonicalName()).start();

            // BATCH=YES: синхронный режим, ждем завершения процесса
            String batch = Parameters.BATCH.name();
            // The BATCH value may be a String or a BatchEnum; it is compared by its text.
            if (param != null && param.containsKey(batch) && "YES".equalsIgnoreCase(String.valueOf(param.get(batch))))
            {
                p.waitFor();
            }

            if (clb != null)
            {
                // null means success.
                clb.accept(null);
            }
        }
        catch (IOException | InterruptedException ex)
        {
            // The file holds the login, so a run that fails or is broken off does not leave it behind.
            fi.delete();
            if (clb == null)
            {
                throw new RuntimeException(ex);
            }
            else
            {
                clb.accept(ex);
            }
        }
    }

    /**
     * Запуск отчета на выполнение
     *
     * @param tc контекст исполнения
     * @param report модуль или cmd файл
     * @param param параметры
     */
    public static void RunProduct(TaskContext tc, String report, Map<String, Object> param)
    {
        // Passes no callback, so failures surface as RuntimeException.
        new OracleReport(report, param).run(tc, null);
    }

    /**
     * Запуск отчета на выполнение
     *
     * @param tc контекст исполнения
     * @param report модуль или cmd файл
     */
    public static void RunProduct(TaskContext tc, String report)
    {
        new OracleReport(report).run(tc, null);
    }

    // Перечисления параметров и их значений
    public static enum Parameters
    {
        USERID, REPORT, DESTYPE, DESNAME, DESTINATION, PARAMFORM, ORIENTATION, BACKGROUND, BATCH, TRACEFILE, TRACEMODE, TRACEOPTS
    }

    public static enum DesTypeEnum
    {
        SCREEN, FILE, PRINTER, PREVIEW, SYSOUT, MAIL
    }

    public static enum OrientationEnum
    {
        DEFAULT, LANDSCAPE, PORTRAIT
    }

    public static enum ParamFormEnum
    {
        YES, NO
    }

    public static enum BackgroundEnum
    {
        YES, NO
    }

    public static enum BatchEnum
    {
        YES, NO
    }

    public static enum TraceModeEnum
    {
        TRACE_APPEND, TRACE_REPLACE
    }

    public static enum TraceOptEnum
    {
        TRACE_ERR, TRACE_PRF, TRACE_APP, TRACE_PLS, TRACE_SQL, TRACE_TMS, TRACE_DST, TRACE_ALL
    }
}
