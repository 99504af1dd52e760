package ru.dorrara.bicomp.fxreport.apmain;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.LoggerFactory;

import ru.dorrara.bicomp.fxreport.ApReportException;
import ru.dorrara.bicomp.fxreport.ApReportResult;
import ru.dorrara.fx.form.FXClassLauncher;
import ru.dorrara.fx.form.ResultForm;
import ru.dorrara.fx.form.ViewContext;
import ru.dorrara.tc.TaskContext;

/**
 * Драйвер запуска формы отчета
 *
 */
public class ApFileRunnerFX extends ApFileRunner {

    private final TaskContext tc;
    private final ViewContext vc;
    /**
     * Set by the form-close callback and read by the waiting thread, hence volatile.
     */
    private volatile boolean  sleep;
    private volatile ResultForm<?> rf;

    public ApFileRunnerFX(ApFileRunnerParam param, ApReportResult report, TaskContext tc, ViewContext vc) {
        super(param, report);
        this.tc = tc;
        this.vc = vc;
    }

    /**
     * Выполнить команду
     *
     * @param id - id команды
     * @param cmd - имя класс команды
     * @throws ApReportException
     */
    @Override
    public void distribute(Long id, String cmd) throws ApReportException {
        //<editor-fold defaultstate="collapsed" desc="throws ApReportException">
        Map<String, Object> map = new HashMap<>();
        // Non-null parameters become p1, p2, ... by 1-based index, and nulls are skipped, so [a,
        // null, c] gives only p1 and p3.
        for (int i = 0; i < report.getParam().length; i++)
            if (report.getParam(i) != null)
                map.put(String.format("p%s", i + 1), report.getParam(i));
        //set report
        map.put("ApReportResult", report);
        // The flag is raised before the form starts, so a close that comes first is not lost.
        sleep = true;
        new FXClassLauncher(tc, vc)
            .commandForRun(cmd)
            .closeCallback(this::wakeupThread)
            .initProperties(map)
            .doModal();
        // Blocks until the close callback clears the flag; the form result is read only after
        // that.
        sleepThread(cmd);
        if (rf == null)
            throw new ApReportException(String.format("FXClassLauncher [%s]: ResultForm is null", cmd));
        if (rf.getException() != null)
            throw new ApReportException(rf.getException());
        //</editor-fold>
    }

    /**
     * Закрытия формы
     *
     * @param rf результат формы
     */
    private synchronized void wakeupThread(ResultForm<?> rf) {
        this.rf = rf;
        sleep = false;
        // Synchronized so that notify() holds the monitor the waiting thread waits on.
        notify();
    }

    /**
     * Ждем закрытия формы
     *
     * @param cmd - имя класс команды
     */
    private void sleepThread(final String cmd) {
        int cnt = 0;
        synchronized (this) {
            while (sleep) {
                try {
                    // The timed wait re-checks the flag every 3 seconds even without notify; the
                    // debug log shows the elapsed seconds as 3, 6, 9, and so on.
                    wait(3000);
                    LoggerFactory.getLogger(this.getClass()).debug(String.format("FXClassLauncher wait:%s %s", cmd, 3 * ++cnt));
                } catch (InterruptedException ex) {
                    // Interruption is rethrown unchecked, so distribute() then ends without an
                    // ApReportException.
                    throw new RuntimeException(ex);
                }
            }
        }
    }
}
