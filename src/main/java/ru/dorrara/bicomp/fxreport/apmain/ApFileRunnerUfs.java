/*
 * Runs the pap_0 executable as a child process, either for a ufs form request in go or for a print
 * command in distribute. Both paths locate their files through ApSearchFile, build the shared
 * argument list in createDefaultCommand and pass it to runAndWait, which blocks until the process
 * exits. go appends the located ufs path after the report file, while distribute ends the command
 * at the report file.
 */
package ru.dorrara.bicomp.fxreport.apmain;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import ru.dorrara.bicomp.fxreport.ApReportException;
import ru.dorrara.bicomp.fxreport.ApReportResult;

/**
 * Драйвер запуска UFS запроса
 */
public class ApFileRunnerUfs extends ApFileRunner {

    private static final String PAP_0 = "pap_0.exe";
    private static final String FORMDLL = "formdll.dll";
    private static final String PRREPORT = "prreport.dll";

    public ApFileRunnerUfs(ApFileRunnerParam param, ApReportResult report) {
        super(param, report);
    }

    private List<String> createDefaultCommand(String exe) {
        List<String> cmd = new LinkedList<>();
        cmd.add(exe);
        if (report.getGenerateType() == ApReportResult.GenerateType.VIEWER)
            cmd.add("-GF");
        else if (report.getGenerateType() != null)
            cmd.add(String.format("-G%s", report.getGenerateType().toString()));
        // -O is added only when the charset is IBM866, compared without regard to case.
        if ("IBM866".equalsIgnoreCase(param.getCharset()))
            cmd.add("-O");
        if (param.isEditEnable())
            cmd.add("-E");
        if (param.isLowRegim())
            cmd.add("-L");
        if (param.getCopies() != null)
            cmd.add(String.format("-C%d", param.getCopies()));
        if (param.getPrinterId() != null)
            cmd.add(String.format("-P%d", param.getPrinterId().longValue()));
        if (param.isSilent())
            cmd.add("-S");
        // The report file is the last argument built here; callers may append more after it.
        cmd.add(report.getFile());
        return cmd;
    }

    /**
     * Blocks the calling thread until the process ends; an IO or interrupt failure is wrapped in
     * ApReportException, and a nonzero exit value is converted by makeException.
     */
    private void runAndWait(List<String> cmd) throws ApReportException {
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

    @Override
    public void go() throws ApReportException {
        //<editor-fold defaultstate="collapsed" desc="throws ApReportException">
        //UFS
        String blxFile = report.getUfs().substring(0, report.getUfs().lastIndexOf(".") + 1) + "blx";
        // blxFile swaps the extension of the ufs name for blx, for example form.ufs gives
        // form.blx, while a name with no dot gives just blx. It is searched with false as its last
        // flag, unlike the other files.
        Map<String, String> map = ApSearchFile.getFiles(new ApSearchFile(PAP_0, "bin", true),
            new ApSearchFile(FORMDLL, "bin", true),
            new ApSearchFile(PRREPORT, "bin", true),
            new ApSearchFile(blxFile, "ufs", false),
            new ApSearchFile(report.getUfs(), "ufs", true));
        List<String> cmd = createDefaultCommand(map.get(PAP_0));
        cmd.add(map.get(report.getUfs()));
        runAndWait(cmd);
        //</editor-fold>
    }

    /**
     * Distribute print command based PAP_0
     *
     * @throws ApReportException
     */
    public void distribute() throws ApReportException {
        //<editor-fold defaultstate="collapsed" desc="throws ApReportException">
        Map<String, String> map = ApSearchFile.getFiles(new ApSearchFile(PAP_0, "bin", true),
            new ApSearchFile(PRREPORT, "bin", true));
        List<String> cmd = createDefaultCommand(map.get(PAP_0));
        runAndWait(cmd);
        //</editor-fold>
    }

}
