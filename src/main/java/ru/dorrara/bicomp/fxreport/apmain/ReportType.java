package ru.dorrara.bicomp.fxreport.apmain;

import java.io.File;

import ru.dorrara.utils.U;

public enum ReportType
{
    DMP,     // dump data from cursors
    UFS,     // ufslite reports
    DOT,     // all MS Office reports (DOC, DOT, DOCX, DOCM, DOTX, DOTM)
    RDF,     // Developer reports
    RTF,     // RTF file
    XLS,     // all XLS  (XLS, XLT, XLSX,... etc)
    TML,     // all TML
    DBF,     // reports
    FMX,     // Developer reports
    FX,      // fxrun
    DOT_PDF, // текстовый документ в формате PDF
    XLS_PDF; // таблица в формате  PDF

    /**
     * Определяет тип отчёта по идентификатору просмотрщика или расширению имени файла
     * @param viewerId            - идентификатор просмотрщика
     * @param fileName            - имя файла шаблона
     * @return ReportType
     */
    public static ReportType define(Number viewerId, String fileName) {

        // A known viewer id wins over the file extension. Other ids fall through to the extension
        // check.
        if (viewerId != null) {
            switch (viewerId.intValue()) {
                case -4:
                    return RDF;
                case -5:
                    return FMX;
                case -24:
                    return FX;
                case -25:
                    return DOT_PDF;
                case -26:
                    return XLS_PDF;
            }
        }
        if (fileName != null) {
            // Keeps the part after the last platform separator. With no separator, lastIndexOf
            // gives -1 and the whole name is kept. Only File.separatorChar is recognised.
            final String s = fileName.substring(1 + fileName.lastIndexOf(File.separatorChar));
            final int p = s.lastIndexOf(".");
            // Upper-cased text after the last dot. "rep.Docx" gives "DOCX". "rep." or "rep" give
            // "", which means DMP.
            final String ext = p == -1 ? "" : s.substring(1 + p).toUpperCase();

            if (ext.isEmpty()) {
                return DMP;
            }
            else if (U.in(ext, "DOC",  "DOT",  "DOCX", "DOCM", "DOTX", "DOTM")) {
                return DOT;
            }
            else if ("UFS".equals(ext)) {
                return UFS;
            }
            else if (U.in(ext, "XLS",  "XLT",  "XLTX", "XLTM", "XLSX", "XLSM", "XLSB")) {
                return XLS;
            }
            else if ("TML".equals(ext)) {
                return TML;
            }
            else if ("DBF".equals(ext)) {
                return DBF;
            }
            else if ("RTF".equals(ext)) {
                return RTF;
            }
            else{
                // An unknown extension gives null, unlike a missing one, so callers must handle
                // null.
                return null;
            }
        }
        else {
            // Without a file name or a known viewer id, the result is a data dump.
            return DMP;
        }
    }
}
