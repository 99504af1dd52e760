/*
 * Writes a report file from data that a database package produces part by part. installReport
 * sends the report's id, type, sort order and parameters to the server and keeps the cursor roles
 * it returns. build then pulls one part at a time, streams its values into an ApFileWriter, and
 * fetches long text values in chunks. close frees the server-side resources. installReport must
 * run before build, because build looks up each part's reset and resume flags in the stored cursor
 * roles.
 */
package ru.dorrara.bicomp.fxreport.apmain;

import java.io.File;
import java.net.URL;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import ru.dorrara.bicomp.fxreport.ApReportException;
import ru.dorrara.bicomp.fxreport.ApReportResult;
import ru.dorrara.bicomp.util.ParamMap;
import ru.dorrara.db.expr.SQLExpressionException;
import ru.dorrara.db.expr.SQLExpressionFactory;
import ru.dorrara.db.work.DBParametersWork;
import ru.dorrara.tc.TaskContext;

public class ApFileBuilder implements AutoCloseable {
    private final ApReportResult ap;
    private final TaskContext tc;
    private final ReportType rt;
    /**
     * Resolved relative to this class's package; InstallReport, GetNextPart, GetClobVal and
     * FreeResource are all named expressions in it.
     */
    private final URL def = this.getClass().getResource("plsql/ApFileBuilder.xml");
    private List<PApCursorRole> crs;

    public ApFileBuilder(ApReportResult ap, TaskContext tc, ReportType rt) {
        this.ap = ap;
        this.tc = tc;
        this.rt = rt;
    }

    public boolean installReport() throws ApReportException {
        ParamMap pm = new ParamMap();
        pm.put("Report_ID", ap.getID());
        pm.put("Report_Type_ID", ap.getTypeID());
        pm.put("Report_Sort", ap.getSort());
        pm.put("param", Arrays.asList(ap.getParam()));
        try {
            pm.exec(tc, def, "AP_SERVER.InstallReport");
            crs = pm.getList("cursor_role", PApCursorRole.class);
        } catch (SQLExpressionException ex) {
            throw new ApReportException(ex);
        }
        // True only when the server returned at least one cursor role.
        return !crs.isEmpty();
    }

    public boolean build(String charset) throws ApReportException {

        PApCursorRole cr = null;
        ApFileWriter wr = null;
        PartReader rd = new PartReader();
        int currPart = -1;

        while (rd.nextPart()) {
            // Values arrive as one flat list of PCnt columns, so size divided by PCnt is the row
            // count; e.g. 6 values with PCnt 3 give 2 rows.
            int rows = rd.PVal.size() / rd.PCnt;

            // Created lazily on the first part, so a report with no parts never opens the output
            // file.
            if (wr == null) {
                wr = ApFileWriter.newApFileWriter(rt, ap.getFile(), charset, ap.getUfs());
            }

            // The writer section and cursor role change only when a positive part number differs
            // from the previous one. A number with no matching cursor role fails the build.
            if (rd.Part > 0 && rd.Part != currPart) {
                wr.usePart(rd.Part);
                currPart = rd.Part;
                cr = crs.stream()
                        .filter(p -> p.getCURSOR_NUM().longValue() == rd.Part)
                        .findAny().orElseThrow(() -> new ApReportException("Part not found %d", rd.Part));
            }

            for (int k = 0; k < rows; k++) {
                wr.setParametersCount(rd.PCnt);
                for (int i = 0; i < rd.PCnt; i++) {

                    // A value starting with the CLOB marker is a placeholder. In a single-row part
                    // its text is fetched in chunks by the 1-based column number i + 1, and the
                    // last chunk is the one after which the iterator has no more.
                    if (rows == 1
                            && rd.PVal.get(i) != null
                            && ((String) rd.PVal.get(i)).startsWith("<CLOB:")) {
                        Iterator<ClobChunk> it = rd.getChunkIterator(i + 1);
                        while (it.hasNext()) {
                            ClobChunk cc = it.next();
                            wr.putLongChunk(cc.pfrom, cc.buffer, !it.hasNext(), i);
                        }
                    } else { //one chunk
                        // Column-major layout: column i occupies a block of rows values, so row k
                        // is at k + i * rows; with rows 2, row 1 of column 2 is index 5.
                        wr.putValue((String) rd.PVal.get(k + i * rows), i);
                    }
                }
                // Reset and resume come from the current positive part's cursor role; parts
                // numbered zero or below print with both off.
                if (rd.Part > 0) {
                    wr.printPart(rd.Part, cr.isReset(), cr.isResume());
                } else {
                    wr.printPart(rd.Part, false, false);
                }
            }
        }

        // With no parts, a file already at the target path is removed, so a false result leaves no
        // output behind.
        if (wr == null) {
            File file = new File(ap.getFile());
            if (file.exists() && !file.delete()) {
                throw new ApReportException(String.format("Unable to delete file %s", ap.getFile()));
            }
        } else {
            wr.close();
        }

        return wr != null;
    }

    @Override
    public void close() throws ApReportException {
        executeSQLExpression("AP_SERVER.FreeResource", null);
    }

    protected void executeSQLExpression(String name, Map<String, Object> m) throws ApReportException {
        try {
            SQLExpressionFactory.INSTANCE().execute(def, name, tc.getConnection(), m, null);
        } catch (SQLExpressionException ex) {
            throw new ApReportException(ex);
        }
    }

    private class PartReader {

        private final DBParametersWork gnpWork;
        private int PCnt, Part;
        private List<?> PVal;
        private ClobReader cr = null;

        private PartReader() throws ApReportException {
            try {
                gnpWork = SQLExpressionFactory.INSTANCE().prepareForExecute(def, "AP_SERVER.GetNextPart", tc.getConnection());
            } catch (SQLExpressionException ex) {
                throw new ApReportException(ex);
            }
        }

        private boolean nextPart() throws ApReportException {
            boolean ok;
            Map<String, Object> m = new HashMap<>();
            try {
                gnpWork.execute(tc.getConnection());
            } catch (SQLException ex) {
                throw new ApReportException(ex);
            }
            gnpWork.getParametersMap(m, false);
            // When Ok is not 1, PCnt, Part and PVal keep their previous values and the loop in
            // build ends.
            ok = (Integer) m.get("Ok") == 1;

            if (ok) {
                PCnt = (Integer) m.get("PCnt");
                Part = (Integer) m.get("Part");
                PVal = (List) m.get("PVal");
            }
            return ok;
        }

        private Iterator<ClobChunk> getChunkIterator(int colnum) throws ApReportException {
            // Built on first use and then reused, so GetClobVal is prepared at most once per
            // build.
            if (this.cr == null) {
                this.cr = new ClobReader();
            }
            return cr.getChunkIterator(colnum);
        }
    }

    private class ClobChunk {

        private final int pfrom;
        private final String buffer;

        private ClobChunk(int pfrom, String buffer) {
            this.pfrom = pfrom;
            this.buffer = buffer;
        }

    }

    private class ClobReader implements Iterator<ClobChunk> {

        private final DBParametersWork gcvWork;
        /**
         * A chunk of exactly this length means more text may follow.
         */
        private final int MAX_BUFFER_LENGTH = 16000;
        private int colnum, pfrom, buflen;
        private ClobChunk lastChunk = null;

        private ClobReader() throws ApReportException {
            try {
                gcvWork = SQLExpressionFactory.INSTANCE().prepareForExecute(def, "AP_SERVER.GetClobVal", tc.getConnection());
            } catch (SQLExpressionException ex) {
                throw new ApReportException(ex);
            }
        }

        private void initRead(int colnum) {
            this.colnum = colnum;
            this.pfrom = 1;
            this.lastChunk = null;
            this.buflen = MAX_BUFFER_LENGTH;
        }

        private void nextChunk() throws ApReportException, SQLException {
            gcvWork.setParameter("pfrom", this.pfrom);
            gcvWork.setParameter("buflen", this.buflen);
            gcvWork.setParameter("colnum", colnum);
            gcvWork.execute(tc.getConnection());
            Map<String, Object> m = new HashMap<>();
            gcvWork.getParametersMap(m, false);
            // The returned length and position feed the next call, and the chunk starts at the new
            // position minus the length; e.g. pfrom_ok 16001 and buflen_ok 16000 give a chunk
            // starting at 1.
            this.buflen = (Integer) m.get("buflen_ok");
            this.pfrom = (Integer) m.get("pfrom_ok");
            this.lastChunk = new ClobChunk(this.pfrom - this.buflen, (String) m.get("buffer"));
        }

        @Override
        public boolean hasNext() {
            // Before the first fetch there is always a next chunk; after that, only a full-length
            // buffer promises more.
            return this.lastChunk == null || this.lastChunk.buffer.length() == MAX_BUFFER_LENGTH;
        }

        @Override
        public ClobChunk next() {
            try {
                nextChunk();
            } catch (ApReportException | SQLException ex) {
                // Iterator methods cannot throw checked exceptions, so failures are wrapped
                // unchecked.
                throw new RuntimeException(ex);
            }
            return this.lastChunk;
        }

        private Iterator<ClobChunk> getChunkIterator(int colnum) {
            // Resets position and length and returns this same reader, so only one column can be
            // iterated at a time.
            this.initRead(colnum);
            return this;
        }

    }
}
