/*
 * Runs the follow-up step for a finished report file. newApFileRunner picks a subclass by report
 * type and office type. go performs the conversion or display. distribute hands the result to a
 * viewer id or an external command. The base go does nothing, so types without a dedicated runner
 * pass through unchanged.
 */
package ru.dorrara.bicomp.fxreport.apmain;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedList;

import ru.dorrara.bicomp.fxreport.ApReportException;
import ru.dorrara.bicomp.fxreport.ApReportResult;
import ru.dorrara.fx.form.ViewContext;
import ru.dorrara.tc.TaskContext;

// Выполнение дополнительных действий над готовым файлом
public class ApFileRunner {
    protected final ApFileRunnerParam param;
    protected final ApReportResult report;

    public ApFileRunner(ApFileRunnerParam param, ApReportResult report) {
        this.param = param;
        this.report = report;
    }

    // метод можно переопределять в конкретных классах конвертаций
    public void go() throws ApReportException {
    }

    /**
     * Call only after the process has ended, since exitValue throws while it is still running. Its
     * stderr lines become the exception details; if reading them fails, the read error's message
     * is added instead.
     */
    protected ApReportException makeException(Process p) {
        ApReportException ex = new ApReportException("PostProcess: class=%s, exit code=%d", getClass().getName(), p.exitValue());
        LinkedList<String> log = new LinkedList<>();
        try {
            try (BufferedReader is = new BufferedReader(new InputStreamReader(p.getErrorStream()))) {
                String s;
                while ((s = is.readLine()) != null) {
                    log.add(s);
                }
            }
        } catch (IOException ex1) {
            log.add(ex1.getMessage());
        }
        ex.setDetails(log);
        return ex;
    }

    public void distribute(Long id, String cmd) throws ApReportException {
        // PDF types are not distributed here. Ids from 0 down to -7 are reserved viewer ids; of
        // these, only -3 with XLS and -2 with DOT are accepted, and they do nothing, while every
        // other id in that range fails.
        if ((param.getReportType() == ReportType.XLS_PDF) || (param.getReportType() == ReportType.DOT_PDF)) {
        } else if (id <= 0 && id >= -7) {
            if ((param.getReportType() == ReportType.XLS && id == -3) || (param.getReportType() == ReportType.DOT && id == -2)) {
            } else {
                throw new UnsupportedOperationException("AltPrint viewer id " + id + " not supported " + (param.getReportType() == null ? "" : param.getReportType().name()));
            }
        } else {
            try {
                // The command's output is discarded, so a full output pipe can't stop it while its
                // errors are read.
                Process p = new ProcessBuilder(String.format("cmd /c %s", cmd).split("[ \t\n\r\f]+"))
                        .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
                try (InputStream os = p.getErrorStream()) {
                    byte[] b = new byte[4096];
                    int n;
                    // One read blocks until the command writes to stderr or closes it; any error
                    // output, up to 4096 bytes, becomes the exception message.
                    if ((n = os.read(b)) > 0) {
                        throw new ApReportException(new String(b, 0, n));
                    }
                }
            } catch (IOException ex) {
                throw new ApReportException(ex);
            }
        }
    }

    static ApFileRunner newApFileRunner(ApFileRunnerParam param, ApReportResult report, ViewContext vc, TaskContext tc) throws ApReportException {
        // XLS and DOT use Microsoft Office over ActiveX only when the office type is MS, otherwise
        // OpenOffice; the PDF variants always use ActiveX.
        if ((param.getReportType() == ReportType.XLS) || (param.getReportType() == ReportType.DOT)) {
            if (param.getOfficeType() == OfficeType.MS) {
                return new ApFileRunnerActiveX(param, report);
            } else {
                return new ApFileRunnerOpenOffice(param, report);
            }
        } else if ((param.getReportType() == ReportType.XLS_PDF) || (param.getReportType() == ReportType.DOT_PDF)) {
            return new ApFileRunnerActiveX(param, report);
        } else if (param.getReportType() == ReportType.UFS) {
            return new ApFileRunnerUfs(param, report);
        } else if (param.getReportType() == ReportType.RTF) {
            return new ApFileRunnerOS(param, report);
        } else if (param.getReportType() == ReportType.DBF) {
            return new ApFileRunnerDbf(param, report, vc);
        } else if (param.getReportType() == ReportType.RDF) {
            return new ApFileRunnerOracleReport(param, report, tc);
        } else if (param.getReportType() == ReportType.FX) {
            return new ApFileRunnerFX(param, report, tc, vc);
        } else {
            return new ApFileRunner(param, report);
        }
    }
}
