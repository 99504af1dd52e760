/*
 * Writes report rows into a new DBF file whose layout comes from a ufs template found through
 * ApSearchFile. Each setParametersCount call appends a record, and putValue then writes into
 * fields by zero-based position, so values land in the record appended last.
 */
package ru.dorrara.bicomp.fxreport.apmain;

import java.io.IOException;
import java.util.Map;

import ru.dorrara.bicomp.dbf.dbfDriver;
import ru.dorrara.bicomp.dbf.dbfTable;
import ru.dorrara.bicomp.fxreport.ApReportException;

/**
 * Класс для записи набора данных в DBF  Driver required {@link ru.dorrara.bicomp.dbf.dbfDriver}
 */
public class ApFileWriterDbf extends ApFileWriter {

    private final dbfTable dbf;

    public ApFileWriterDbf(String fileName, String charset, String ufsName) throws ApReportException {
        Map<String, String> map = ApSearchFile.getFiles(new ApSearchFile(ufsName, "ufs", true));
        String clientUfsName = map.get(ufsName);
        dbfDriver drv = new dbfDriver();
        int db;
        // The template is opened, its structure read and its handle closed on both the failure and
        // the success path before the output file is created; a handle of zero or less, a struct
        // result below 1 or a nonzero create result each fail.
        if ((db = drv.db_open(clientUfsName, 0, charset)) <= 0)
            throw new ApReportException("dbfDriver.db_open %s", clientUfsName);
        if (drv.db_struct(db) < 1) {
            drv.db_close(db);
            throw new ApReportException("dbfDriver.db_struct %s", clientUfsName);
        }
        drv.db_close(db);
        if (drv.db_create(fileName) != 0)
            throw new ApReportException("dbfDriver.db_create %s", fileName);
        try {
            dbf = new dbfTable(fileName, 1, charset);
        } catch (IOException ex) {
            throw new ApReportException(ex);
        }
    }

    @Override
    public void setParametersCount(int PCnt) {
        // The overridden signature declares no checked exception, so an IOException from append is
        // rethrown unchecked.
        try {
            dbf.append();
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }

    @Override
    public void close() throws ApReportException {
        try {
            dbf.close();
        } catch (IOException ex) {
            throw new ApReportException(ex);
        }
    }

    @Override
    public void putLongChunk(int pos, String s, boolean last, int pnum) throws ApReportException {
        throw new ApReportException(new UnsupportedOperationException());
    }

    @Override
    public void putValue(String s, int pnum) throws ApReportException {
        //<editor-fold defaultstate="collapsed" desc="throws ApReportException">
        String fn = dbf.fieldname(pnum + 1);
        // Field numbers are one-based, hence pnum + 1. For an N field a comma is turned into a
        // dot, so 12,5 is stored as 12.5, and text that still does not parse throws
        // NumberFormatException; a null value leaves the field unchanged.
        if (s != null) {
            if (dbf.fieldtype(pnum + 1) == 'N') {
                Double d = Double.valueOf(s.replace(',', '.'));
                dbf.putn(fn, d == null ? 0 : d.doubleValue());
            } else
                dbf.fieldput(pnum + 1, s);
        }
        //</editor-fold>
    }
}
