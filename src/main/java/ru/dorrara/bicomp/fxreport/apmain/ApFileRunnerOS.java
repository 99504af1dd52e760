package ru.dorrara.bicomp.fxreport.apmain;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;

import ru.dorrara.bicomp.fxreport.ApReportException;
import ru.dorrara.bicomp.fxreport.ApReportResult;
import ru.dorrara.fx.app.service.exteditor.ExternalEditorManager;
import ru.dorrara.utils.U;

/**
 * Драйвер запуска формата результата отдельно от Отчета:
 * Open - открываем отчет ассоциированным приложение
 * Print - печатаем отчет принтер по умолчанию,
 * т.е. работаем как пользователь из проводника Windows
 */
public class ApFileRunnerOS extends ApFileRunner {

    public ApFileRunnerOS(ApFileRunnerParam param, ApReportResult report) {
        super(param, report);
    }

    @Override
    public void go() throws ApReportException {
        //<editor-fold defaultstate="collapsed" desc="throws ApReportException">

        boolean silent = param.isSilent() || U.in(report.getGenerateType(), ApReportResult.GenerateType.FILE, ApReportResult.GenerateType.PRINTER);
        // FILE counts as silent, so a FILE report is only saved and never opened. PRINTER always
        // prints, even when silent.
        if (!silent || report.getGenerateType() == ApReportResult.GenerateType.PRINTER) {
            //use for report display as save if ApParam silent=true
            File fi = new File(report.getFile());
            if (report.getGenerateType() == ApReportResult.GenerateType.PRINTER)
                print(fi);
            else
                show(fi);
        }
        //</editor-fold>
    }

    /**
     * External editor wrapper
     *
     * @param file
     * @throws ApReportException
     */
    public static void show(File file) throws ApReportException {
        // An IOException becomes an ApReportException that carries only the file name in its
        // message.
        try {
            ExternalEditorManager.INSTANCE().openFile(file);
        } catch (IOException ex) {
            throw new ApReportException("Error open file: " + file);
        }
    }

    /**
     * Print wrapper
     *
     * @param file
     * @throws ApReportException
     */
    public static void print(File file) throws ApReportException {
        try {
            // Uses the desktop print action for the default printer. An unsupported desktop or
            // print action throws unchecked and is not caught here.
            Desktop.getDesktop().print(file);
        } catch (IOException ex) {
            throw new ApReportException("Error print file: " + file);
        }
    }
}
