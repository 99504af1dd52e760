/*
 * Produces the final XLS, DOC or PDF output by driving Microsoft Word or Excel through JACOB. The
 * constructor picks the Office template for the report type, locates it together with the JACOB
 * library and the report's ufs file, and keeps the paths in m_ApFile. go opens an Office session,
 * passes those paths and flags to the template, runs its pavMakeReport macro, and fails if the
 * macro left an error file. Depending on the generate type, the result is then printed or shown.
 * Each Office session is AutoCloseable, so its COM reference is released when its try block ends.
 */
package ru.dorrara.bicomp.fxreport.apmain;

import com.jacob.activeX.ActiveXComponent;
import com.jacob.com.ComThread;
import com.jacob.com.Dispatch;
import com.jacob.com.LibraryLoader;
import com.jacob.com.Variant;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.util.Map;

import ru.dorrara.bicomp.fxreport.ApReportException;
import ru.dorrara.bicomp.fxreport.ApReportResult;
import ru.dorrara.fx.app.service.exteditor.ExternalEditorManager;
import ru.dorrara.utils.U;

public class ApFileRunnerActiveX extends ApFileRunner {
    /**
     * Index 0 is the report's data file, 1 the located ufs file, 2 the located Office template.
     */
    private final String[] m_ApFile;
    private static final String WINWORD_TPL = "pap_1.dot";
    private static final String EXCEL_TPL = "pap_2.xlt";

    public ApFileRunnerActiveX(ApFileRunnerParam param, ApReportResult report) throws ApReportException {
        super(param, report);
        String msTpl = getMsOfficeTemplate(param.getReportType());
        // Only XLS, DOT and their PDF variants have a template; any other type fails before any
        // file lookup.
        if (msTpl == null) {
            throw new ApReportException("Unknown ReportType=%s", param.getReportType());
        }
        String jacobDll = LibraryLoader.getPreferredDLLName() + ".dll";

        Map<String, String> map = ApSearchFile.getFiles(
                new ApSearchFile(jacobDll, "bin", true),
                new ApSearchFile(msTpl, "ufs", true),
                new ApSearchFile(report.getUfs(), "ufs", true));

        // Set before any ActiveXComponent is created, because JACOB reads this property when it
        // loads its native library.
        System.setProperty("jacob.dll.path", map.get(jacobDll));

        m_ApFile = new String[]{report.getFile(), map.get(report.getUfs()), map.get(msTpl)};
    }

    private String getMsOfficeTemplate(ReportType rt) {
        if ((rt == ReportType.XLS) || (rt == ReportType.XLS_PDF)) {
            return EXCEL_TPL;
        }
        if ((rt == ReportType.DOT) || (rt == ReportType.DOT_PDF)) {
            return WINWORD_TPL;
        }
        return null;
    }

    @Override
    public void go() throws ApReportException {
        // FILE and PRINTER count as silent even without the parameter, but a DISPLAY report is
        // never passed to the macro as silent.
        boolean silent = param.isSilent() || U.in(report.getGenerateType(), ApReportResult.GenerateType.FILE, ApReportResult.GenerateType.PRINTER);
        if (param.getReportType() == ReportType.XLS) {
            try (MsExcel ms = new MsExcel()) {
                ms.makeXls(silent && (report.getGenerateType() != ApReportResult.GenerateType.DISPLAY), false);
                if (report.getGenerateType() == ApReportResult.GenerateType.PRINTER) {
                    ms.print();
                }
            }
        } else if (param.getReportType() == ReportType.DOT) {
            try (WinWord ms = new WinWord()) {
                ms.makeDoc(silent && (report.getGenerateType() != ApReportResult.GenerateType.DISPLAY), false);
            }
            // Printing uses a second Word session, opened after the one that ran the macro has
            // been released.
            if (report.getGenerateType() == ApReportResult.GenerateType.PRINTER) {
                try (WinWord wordPrint = new WinWord()) {
                    wordPrint.print();
                }
            }
        } else if (param.getReportType() == ReportType.DOT_PDF) {
            try (WinWord ms = new WinWord()) {
                ms.makeDoc(true, true);
            }
            // For PDF the macro always runs silently. Afterwards a silent report stops here unless
            // it goes to a printer: FILE returns at once, PRINTER prints the PDF, and DISPLAY
            // without the silent parameter opens it. The PDF is read from the report's own file
            // path.
            if (silent && report.getGenerateType() != ApReportResult.GenerateType.PRINTER) {
                return;
            }
            try (PdfFile pdf = new PdfFile(report.getFile())) {
                if (report.getGenerateType() == ApReportResult.GenerateType.PRINTER) {
                    pdf.print();
                } else {
                    pdf.show();
                }
            }
        } else if (param.getReportType() == ReportType.XLS_PDF) {
            try (MsExcel ms = new MsExcel()) {
                ms.makeXls(true, true);
            }
            if (silent && report.getGenerateType() != ApReportResult.GenerateType.PRINTER) {
                return;
            }
            try (PdfFile pdf = new PdfFile(report.getFile())) {
                if (report.getGenerateType() == ApReportResult.GenerateType.PRINTER) {
                    pdf.print();
                } else {
                    pdf.show();
                }
            }
        }
    }

    private static ActiveXComponent createActiveXComponent(String compName) throws ApReportException {
        ActiveXComponent activeXComponent = null;
        try {
            activeXComponent = new ActiveXComponent(compName);
        } catch (Exception e) {
            throw new ApReportException("Error create [" + compName + "]: " + e.toString());
        }
        return activeXComponent;
    }

    private static Variant[] VariantArr(String arg) {
        return new Variant[]{new Variant(arg)};
    }

    class WinWord implements AutoCloseable {

        private final ActiveXComponent ms;
        /**
         * The log path is the data file path with .log appended. It is deleted before each run so
         * checkRunOk sees only a log written by this run.
         */
        private final File winworderr = new File(String.format("%s.log", m_ApFile[0]));

        public WinWord() throws ApReportException {
            if (winworderr.exists() && !winworderr.delete()) {
                throw new ApReportException("Unable to delete %s", winworderr.getAbsolutePath());
            }
            ms = createActiveXComponent("Word.Application");
        }

        public void makeDoc(boolean silent, boolean pdf) throws ApReportException {
            ms.setProperty("Visible", new Variant(false));
            Dispatch Docs = ms.getProperty("Documents").toDispatch();
            // Opens the template and hands paths and flags to its macro as document variables;
            // silent and PDF are always written as 1 or 0.
            Dispatch Pap = Dispatch.call(Docs, "Open", new Object[]{m_ApFile[2]}).toDispatch();
            Dispatch Vars = Dispatch.get(Pap, "Variables").toDispatch();
            Dispatch.call(Vars, "Add", new Object[]{"pavTxtFN", m_ApFile[0]});
            Dispatch.call(Vars, "Add", new Object[]{"pavTplFN", m_ApFile[1]});
            Dispatch.call(Vars, "Add", new Object[]{"pavShowProgressOn", "1"});
            Dispatch.call(Vars, "Add", new Object[]{"pavSilentWorkOn", silent ? "1" : "0"});
            Dispatch.call(Vars, "Add", new Object[]{"pavPDF", pdf ? "1" : "0"});
            Dispatch.call(Pap, "Activate");
            ms.invoke("Run", VariantArr("pavMakeReport"));

            checkRunOk();
        }

        public void print() {
            Dispatch Docs = ms.getProperty("Documents").toDispatch();
            // Opens the file at m_ApFile[0], prints it, closes it and quits Word.
            Dispatch Doc = Dispatch.call(Docs, "Open", new Object[]{m_ApFile[0]}).toDispatch();
            Dispatch.call(Doc, "PrintOut");
            Dispatch.call(Doc, "Close");
            Dispatch.call(ms, "Quit");
        }

        private void checkRunOk() throws ApReportException {
            if (winworderr.exists()) {
                ApReportException ex = new ApReportException(getClass().getName());
                ex.loadDetailsFromFile(winworderr);
                throw ex;
            }
        }

        @Override
        public void close() {
            ms.safeRelease();
        }
    }

    class MsExcel implements AutoCloseable {

        private final ActiveXComponent ms;
        /**
         * Sits in the data file's directory; as with Word, a stale copy is deleted up front.
         */
        private final File xlinvoerr = new File(new File(m_ApFile[0]).getParent(), "xlinvoerr.txt");

        public MsExcel() throws ApReportException {
            if (xlinvoerr.exists() && !xlinvoerr.delete()) {
                throw new ApReportException("Unable to delete %s", xlinvoerr.getAbsolutePath());
            }
            // Initialises this thread's COM apartment; close balances it with ComThread.Release
            // after releasing the component.
            ComThread.InitSTA();
            ms = createActiveXComponent("Excel.Application");
        }

        public void makeXls(boolean silent, boolean pdf) throws ApReportException {
            ms.setProperty("Visible", new Variant(false));
            Dispatch Books = ms.getProperty("Workbooks").toDispatch();
            Dispatch Pap = Dispatch.call(Books, "Add", new Object[]{m_ApFile[2]}).toDispatch();
            Dispatch Prop = Dispatch.get(Pap, "BuiltinDocumentProperties").toDispatch();
            // Flag 2 is the COM property-get flag, so this reads the Comments entry of the
            // built-in document properties.
            Dispatch Comments = Dispatch.invokev(Prop, "Item", 2, VariantArr("Comments"), new int[0]).toDispatch();
            Prop.safeRelease();

            //рабочие переменные по умолчанию
            String s = " <pavTxtFN>" + m_ApFile[0] + "<pavTxtFN>";
            // Settings travel as one string in that property, each value between two copies of its
            // tag, e.g. <pavTplFN>path<pavTplFN>.
            s += "<pavTplFN>" + m_ApFile[1] + "<pavTplFN>";
            s += "<pavShowProgressOn>1<pavShowProgressOn>";
            // Unlike the Word variables, silent and PDF tags are added only when set, never as 0.
            if (silent) {
                s += "<pavSilentWorkOn>1<pavSilentWorkOn>";
            }
            if (pdf) {
                s += "<pavPDF>1<pavPDF>";
            }
            Dispatch.put(Comments, "Value", s);
            Comments.safeRelease();
            // Qualifying the macro with the workbook's Name makes Run look for it in the workbook
            // just created from the template.
            s = Dispatch.get(Pap, "Name") + "!pavMakeReport";
            Pap.safeRelease();
            Books.safeRelease();
            ms.invoke("Run", VariantArr(s));

            checkRunOk();
        }

        private void checkRunOk() throws ApReportException {
            if (xlinvoerr.exists()) {
                ApReportException ex = new ApReportException(getClass().getName());
                ex.loadDetailsFromFile(xlinvoerr);
                throw ex;
            }
        }

        public void print() {
            // Opens the file at m_ApFile[0] in the same session, prints its active sheet, then
            // quits Excel.
            Dispatch Books = ms.getProperty("Workbooks").toDispatch();
            Dispatch.call(Books, "Open", new Object[]{m_ApFile[0]});
            Books.safeRelease();
            Dispatch ActiveSheet = ms.getProperty("ActiveSheet").toDispatch();
            Dispatch.call(ActiveSheet, "PrintOut");
            ActiveSheet.safeRelease();
            Dispatch.call(ms, "Quit");
        }

        @Override
        public void close() {
            ms.safeRelease();
            ComThread.Release();
        }
    }

    /**
     * Shows a PDF through the external editor manager or prints it through the desktop's default
     * print action; close does nothing and exists only for try-with-resources.
     */
    static class PdfFile implements AutoCloseable {
        private final File file;

        public PdfFile(String fileName) {
            this.file = new File(fileName);
        }

        public void show() throws ApReportException {
            try {
                ExternalEditorManager.INSTANCE().openFile(file);
            } catch (IOException ex) {
                throw new ApReportException("Error open file: " + file);
            }
        }

        public void print() throws ApReportException {
            try {
                Desktop.getDesktop().print(file);
            } catch (IOException ex) {
                throw new ApReportException("Error print file: " + file);
            }
        }

        @Override
        public void close() {
        }

    }
}
