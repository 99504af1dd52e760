package ru.dorrara.bicomp.fxreport.apmain;

import ru.dorrara.bicomp.fxreport.ApReportException;
import ru.dorrara.utils.U;

/**
 * Base for report output writers. usePart, setParametersCount and printPart do nothing unless
 * overridden; putValue, putLongChunk and close must be implemented.
 */
public abstract class ApFileWriter implements AutoCloseable {

    /**
     * @param Part - part number
     * @throws ApReportException
     */
    public void usePart(int Part) throws ApReportException {
    }

    /**
     * @param PCnt - parameters count
     */
    public void setParametersCount(int PCnt) {
    }

    /**
     * @param Part  - part number
     * @param reset
     * @param resume
     * @throws ApReportException
     */
    public void printPart(int Part, boolean reset, boolean resume) throws ApReportException {
    }

    /**
     * @param s    value
     * @param pnum position
     * @throws ApReportException
     */
    public abstract void putValue(String s, int pnum) throws ApReportException;

    /**
     * @param pos  position
     * @param s    value
     * @param last
     * @param pnum
     * @throws ApReportException
     */
    public abstract void putLongChunk(int pos, String s, boolean last, int pnum) throws ApReportException;

    /**
     * Close stream
     *
     * @throws ApReportException
     */
    @Override
    public abstract void close() throws ApReportException;

    /**
     * Chooses the writer by report type. DOT, XLS, TML, DOT_PDF and XLS_PDF all share the spool
     * writer, and ufsName is used only for DBF and RTF. Any other type throws.
     */
    public static ApFileWriter newApFileWriter(ReportType rt, String fileName, String charset, String ufsName) throws ApReportException {
        if (rt == ReportType.DMP)
            return new ApFileWriterDmp(fileName, charset);
        else if (U.in(rt, ReportType.DOT, ReportType.XLS, ReportType.TML, ReportType.DOT_PDF, ReportType.XLS_PDF))
            return new ApFileWriterSpool(fileName, charset);
        else if (rt == ReportType.UFS)
            return new ApFileWriterUfs(fileName, charset);
        else if (rt == ReportType.DBF)
            return new ApFileWriterDbf(fileName, charset, ufsName);
        else if (rt == ReportType.RTF)
            return new ApFileWriterRtf(fileName, charset, ufsName);
        else
            throw new ApReportException(new UnsupportedOperationException(String.format("Unsupported ReportType=%s", rt)));
    }
}
