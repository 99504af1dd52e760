/*
 * Builds the argument list for the pap_3 executable from the report and runner parameters, runs it
 * as a child process and waits for it to finish. The executable and the report's ufs file are both
 * located through ApSearchFile before the command is built, and a nonzero exit code is turned into
 * an exception by makeException.
 */
package ru.dorrara.bicomp.fxreport.apmain;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import ru.dorrara.bicomp.fxreport.ApReportException;
import ru.dorrara.bicomp.fxreport.ApReportResult;

/**
 * Драйвер запуска pap3 (OpenOffice)
 */
public class ApFileRunnerOpenOffice extends ApFileRunner {

    private static final String METHOD_SWRITER = "winWord";
    private static final String METHOD_SCALC = "msExcel";
    private static final String PAP_3 = "pap_3.exe";

    public ApFileRunnerOpenOffice(ApFileRunnerParam param, ApReportResult report) {
        super(param, report);
    }

    /**
     * Выполнить команду pap_3
     *
     * @throws ApReportException
     */
    @Override
    public void go() throws ApReportException {
        Map<String, String> map = ApSearchFile.getFiles(new ApSearchFile(PAP_3, "bin", true), new ApSearchFile(report.getUfs(), "ufs", true));
        List<String> cmd = new LinkedList<>();
        cmd.add(map.get(PAP_3));
        // VIEWER maps to -GF; any other non-null type becomes -G plus its enum name, for example
        // PRINTER gives -GPRINTER; a null type adds no flag.
        if (report.getGenerateType() == ApReportResult.GenerateType.VIEWER)
            cmd.add("-GF");
        else if (report.getGenerateType() != null)
            cmd.add(String.format("-G%s", report.getGenerateType().toString()));
        if (param.isEditEnable())
            cmd.add("-E");
        if (param.getCopies() != null)
            cmd.add(String.format("-C%d", param.getCopies()));
        if (param.getPrinterId() != null)
            cmd.add(String.format("-P%d", param.getPrinterId().longValue()));
        if (param.isSilent())
            cmd.add("-S");
        // Only XLS and DOT add a method name, and it is placed before the two file paths; other
        // report types pass none.
        if (param.getReportType() == ReportType.XLS)
            cmd.add(METHOD_SCALC);
        else if (param.getReportType() == ReportType.DOT)
            cmd.add(METHOD_SWRITER);
        // The report file comes before the located ufs path, as the last two arguments.
        cmd.add(report.getFile());
        cmd.add(map.get(report.getUfs()));
        Process p;
        try { //Runtime.exec(String cmd) требует правильного экранирования строки, для того чтобы избежать разделения строки на токены по пробелам
            p = Runtime.getRuntime().exec(cmd.toArray(new String[0]));
            p.waitFor();
        } catch (IOException | InterruptedException ex) {
            throw new ApReportException(ex);
        }
        if (p.exitValue() != 0)
            throw makeException(p);
    }
}
