/*
 * Writes report values as plain text in the given charset, one after another with no separator
 * added by the writer. The file is truncated when the writer opens, and close must be called to
 * flush and release it.
 */
package ru.dorrara.bicomp.fxreport.apmain;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

import ru.dorrara.bicomp.fxreport.ApReportException;

/**
 * Класс для записи набора данных в текстовый файл
 */
public class ApFileWriterDmp extends ApFileWriter {
    public static final char FIELD_TERMINATOR = 0x12;
    public static final char CURSOR_TERMINATOR = 0x0C;
    /**
     * CRLF is a carriage return followed by a line feed.
     */
    public static final char[] CRLF = new char[]{0x0D, 0x0A};
    protected final String fileName;
    protected final String charset;
    protected final Writer wr;

    public ApFileWriterDmp(String fileName, String charset) throws ApReportException {
        //<editor-fold defaultstate="collapsed" desc="throws ApReportException">
        this.fileName = fileName;
        this.charset = charset;
        try {
            // An unknown charset name or a file that cannot be opened, such as one in a missing
            // directory, is wrapped in ApReportException.
            wr = new OutputStreamWriter(new FileOutputStream(this.fileName, false), charset);
        } catch (UnsupportedEncodingException | FileNotFoundException ex) {
            throw new ApReportException(ex);
        }
        //</editor-fold>
    }

    @Override
    public void putValue(String s, int pnum) throws ApReportException {
        //<editor-fold defaultstate="collapsed" desc="throws ApReportException">
        try {
            if (s != null)
                wr.write(s);
        } catch (IOException ex) {
            throw new ApReportException(ex);
        }
        //</editor-fold>
    }

    @Override
    public void putLongChunk(int pos, String s, boolean last, int pnum) throws ApReportException {
        //<editor-fold defaultstate="collapsed" desc="throws ApReportException">
        try {
            // pos, last and pnum are ignored, so chunks are written in call order exactly as
            // putValue writes values, and a null chunk writes nothing.
            if (s != null)
                wr.write(s);
        } catch (IOException ex) {
            throw new ApReportException(ex);
        }
        //</editor-fold>
    }

    @Override
    public void close() throws ApReportException {
        //<editor-fold defaultstate="collapsed" desc="throws ApReportException">
        try {
            wr.close();
        } catch (IOException ex) {
            throw new ApReportException(ex);
        }
        //</editor-fold>
    }

}
