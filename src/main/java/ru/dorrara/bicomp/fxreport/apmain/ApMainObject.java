/*
 * Prepares and carries out one print of a report for a document type described by an ApReport. The
 * constructor runs a named "initPrint" query that loads the report type, the reports the user may
 * print, and the per-type and user-wide settings, then picks the report id. Each change of that id
 * reloads the report configuration, file name, output directory and parameter rows, and the
 * parameter values end up in the shared reportParam array. run either executes a PrintTask at once
 * on the calling thread or opens the ApMainController dialog with this object as its data.
 * PrintTask audits the print, may ask the user to confirm a server notice, builds the report file,
 * then hands it to a file runner and distributes it through a viewer command.
 */
package ru.dorrara.bicomp.fxreport.apmain;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.concurrent.ExecutionException;
import java.util.function.Consumer;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Task;

import org.slf4j.LoggerFactory;

import ru.dorrara.bicomp.action.IActionBiCompFinalizable;
import ru.dorrara.bicomp.fxreport.ApReport;
import ru.dorrara.bicomp.fxreport.ApReportException;
import ru.dorrara.bicomp.fxreport.ApReportResult;
import ru.dorrara.bicomp.util.ParamMap;
import ru.dorrara.dataset.DataSetEvent;
import ru.dorrara.dataset.DataSetException;
import ru.dorrara.dataset.IParameters;
import ru.dorrara.dataset.ParametersByName;
import ru.dorrara.dataset.SQLDataSet;
import ru.dorrara.db.expr.SQLExpressionException;
import ru.dorrara.db.expr.SQLExpressionFactory;
import ru.dorrara.fx.app.es.JInvErrorService;
import ru.dorrara.fx.app.login.LoginException;
import ru.dorrara.fx.form.AbstractBaseController;
import ru.dorrara.fx.form.Alerts;
import ru.dorrara.fx.form.FXFormLauncher;
import ru.dorrara.fx.form.ViewContext;
import ru.dorrara.tc.TaskContext;
import ru.dorrara.utils.ConnectionStringFormatEnum;
import ru.dorrara.utils.S;
import ru.dorrara.utils.U;

/**
 * Holds the state of a single print of one ApReport; initPrint fills it in the constructor, and
 * the setup form and PrintTask read it afterwards.
 */
public class ApMainObject
{

    final private TaskContext tc;
    final private ViewContext vc;
    final private ApReport    ap;

    private String               reportTypeName;
    private String               userOutBoxDirectory;
    /**
     * Insertion-ordered map from report id to its display text, holding only the reports the user
     * may print for this type.
     */
    private Map<Long, String>    allowedReport;
    private ResourceBundle       bundle;

    /**
     * User-wide settings; replaced by an empty object when the query returns no row, so it is
     * never null once the constructor has finished.
     */
    private PApUserSetup         pUSetup;
    /**
     * Settings of this user for this report type; like pUSetup, an empty object when there is no
     * row.
     */
    private PApUserReportType    pRUser;

    /**
     * Receives the result after a print that ran without the dialog.
     */
    private Consumer<ApReportResult> clb;


    /**
     * Positional report parameters: index i holds parameter P(i+1). Its length is at least
     * MIN_REPORT_PARAM_COUNT, and it grows to the last parameter row's number.
     */
    protected String[] reportParam;


    /**
     * Parameter rows of the current type and report, queried again on every report id change.
     */
    protected final SQLDataSet<PApReportCatParam> dsReportCatParam;
    protected final ObjectProperty<Long>         typeId;
    /**
     * The second argument of each property below is its name. For several of them, changeReportId
     * uses that name as the key it reads from the GetReportConf result map.
     */
    protected       ObjectProperty<Long>         id             = new SimpleObjectProperty(null, "REPORT_ID");
    protected       ObjectProperty<ApReportResult.GenerateType>  generateType   = new SimpleObjectProperty(null, "GENERATE_TYPE");

    /**
     * charsetName, copies, ufs, viewerId and editParam are filled from GetReportConf by their
     * property names, so renaming one changes which result key is read.
     */
    protected       StringProperty               charsetName    = new SimpleStringProperty(null, "Charset_Name");
    protected       ObjectProperty<Long>         printerId      = new SimpleObjectProperty(null, "PRINTER_ID");
    protected       ObjectProperty<Long>         copies         = new SimpleObjectProperty(null, "Report_Copies");
    protected       StringProperty               ufs            = new SimpleStringProperty(null, "Report_Ufs");
    protected       ObjectProperty<Long>         viewerId       = new SimpleObjectProperty(null, "Viewer_ID");
    protected       StringProperty               fileName       = new SimpleStringProperty(null, "FILE_NAME");
    protected       BooleanProperty              editParam      = new SimpleBooleanProperty(null, "Edit_Param");
    /**
     * Taken from the user setup; when it is null, requiredSelectOffice may ask for an office type
     * for DOT and XLS reports.
     */
    protected       OfficeType                   officeType;
    protected       BooleanProperty              editEnable     = new SimpleBooleanProperty(null, "EDIT_ENABLE");
    protected       BooleanProperty              lowRegim       = new SimpleBooleanProperty(null, "LOW_REGIM");
    protected       StringProperty               dir            = new SimpleStringProperty(null, "DIR");
    
    
    /**
     * Any failure in initPrint, checked ones included, leaves the constructor as a
     * RuntimeException, so a half-built object is never returned.
     */
    public ApMainObject(TaskContext tc, ViewContext vc, ApReport ap)
    {
        this.tc         = tc;
        this.vc         = vc;
        this.ap         = ap;
        
        // Holds the type id captured at construction; it does not follow later changes in ap.
        this.typeId = new ReadOnlyObjectWrapper<>(ap.getTypeID());
        
        this.dsReportCatParam = new SQLDataSet<>(tc, PApReportCatParam.class);
        // The listener must be in place before initPrint, because initPrint's first changeReportId
        // call executes this data set and processParam has to run on that result.
        this.dsReportCatParam.addDataSetListener(this::changedReportCatParam);
        
        try
        {
            initPrint();
        }
        catch (Exception ex)
        {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Runs the "initPrint" query with the type id and SSC code, then reads named results from the
     * ParamMap in turn: the bank name as a licence check, the report type, the allowed reports,
     * the outbox, and the per-type and user-wide settings.
     */
    private void initPrint() throws Exception
    {
        if (ap != null && ap.getTypeID() != null)
        {
            ParamMap pm = new ParamMap();
            pm.add("ID_Type", ap.getTypeID());
            pm.add("SscCode", ap.getSScCode());
            pm.exec(tc, ApMainObject.class, "initPrint");

// Проверяем есть ли лицензии на параметр SCC
            if (pm.getString("BankName") == null)
            {
                // A null BankName is taken as "no licence"; LicInfo is fetched only to pass its
                // text to throwNoLicence.
                pm.exec(tc, ApMainObject.class, "QTRN.Q_LicInfo");
                LoginException.throwNoLicence(ap.getSScCode(), pm.getString("LicInfo"));
            }

//ApReportType
            List<PApReportType> listRType = pm.getList("ApReportType", PApReportType.class);
            // Only the first report type row is used.
            if (listRType.isEmpty())
            {
// Для документа id=%1$2d неопределен тип отчета 
                throw new ApReportException(this.getBundleString("NO_REPORT_FOUND"), ap.getTypeID());
            }
            PApReportType pRType = listRType.get(0);
            this.reportTypeName = pRType.getREPORT_TYPE_NAME();


//ApListReportID
            List<PApListReportID> listReportID = pm.getList("ApListReportID", PApListReportID.class);
            // Having no allowed reports is an error even when ap names a report id.
            if (listReportID.isEmpty())
            {
// %s нет доступных отчетов для печати документа id=%2$d
                throw new ApReportException(getBundleString("NO_ACCESSIBLE_REPORT"), tc.getUserName(), ap.getTypeID());
            }
            // This directory is used when the output directory kind is "O".
            this.userOutBoxDirectory = pm.getString("OutBox");

//ApUserReportType
            List<PApUserReportType> listRUser = pm.getList("ApUserReportType", PApUserReportType.class);
            pRUser = listRUser.isEmpty() ? new PApUserReportType() : listRUser.get(0);

            // The report id is chosen by precedence: the id given in ap, then the user's saved
            // report for the type, then the type's default, and last the server-side
            // CalcReportType computed from the type id and parameters.
            if (ap.getID() != null)
            {
                id.set(ap.getID());
            }
            else if (pRUser.getREPORT_ID() != null)
            {
                id.set(pRUser.getREPORT_ID());
            }
            else if (pRType.getREPORT_ID() != null)
            {
                id.set(pRType.getREPORT_ID());
            }
            else
            {
                Map<String, Object> m = new HashMap<>();
                m.put("type_id", ap.getTypeID());
                m.put("param", ap.getParam() == null ? null : Arrays.asList(ap.getParam()));
                // CalcReportType writes its answer under "id" into the same map; the answer may be
                // null, which the fallback to the first allowed report handles later.
                executeSQLExpression("AP_SERVER.CalcReportType", m);
                id.set((Long) m.get("id"));
            }

            // When the user may not change the report, a report id is required.
            if (ap.isDisableChangeId() && id.getValue() == null)
            {
// Для документа id=%1$ неопределен идентификтор отчета пользователя %2$s
                throw new ApReportException(String.format(getBundleString("REPORT_ID_NOT_DEFINED"), ap.getTypeID(), tc.getUserName()));
            }

            allowedReport = new LinkedHashMap<>();
            for (PApListReportID rep : listReportID)
            {
                // With changing locked, the list keeps only the chosen report. compareTo is
                // reached only with a non-null id, because the check above has already thrown
                // otherwise.
                if (ap.isDisableChangeId() && rep.getREPORT_ID().compareTo(id.getValue()) != 0)
                {
                    continue;
                }
                allowedReport.put(rep.getREPORT_ID(), rep.toString());
            }

            // An id outside the allowed list fails in silent or locked mode. Otherwise the user
            // sees an alert and the id is cleared, so the fallback below picks the first allowed
            // report.
            if (id.getValue() != null && !allowedReport.containsKey(id.getValue()))
            {
// Для документа id=%1$d, запрошен недоступный отчет id=%2$d пользователю %3$s 
                String em = String.format(getBundleString("UNACCESSIBLE_REPORT"), ap.getTypeID(), id.getValue(), tc.getUserName());
                if (ap.isSilent() || ap.isDisableChangeId())
                {
                    throw new ApReportException(em);
                }
                else
                {
                    Alerts.error(vc, em);
                    id.setValue(null);
                }
            }

//ApUserSetup
            List<PApUserSetup> listUSetup = pm.getList("ApUserSetup", PApUserSetup.class);
            pUSetup = listUSetup.isEmpty() ? new PApUserSetup() : listUSetup.get(0);

            // Determines office type from the user setting; may yield null, as
            // requiredSelectOffice checks for it.
            officeType = OfficeType.fromString(pUSetup.getUSE_OFFICE_TYPE());

            // A silent request with a known report forces USE_SETUP to "N" so that run skips the
            // dialog. Otherwise the value comes from the per-type setting, then the user-wide one,
            // then "Y".
            if (ap.isSilent() && id.getValue() != null)
            {
                pUSetup.setUSE_SETUP("N");
            }
            else
            {
                pUSetup.setUSE_SETUP(userSet(pRUser.getUSE_SETUP(), pUSetup.getUSE_SETUP(), "Y"));
            }
            
            // listReportID is known to be non-empty here, so get(0) cannot fail.
            if (id.getValue() == null)
            {
                id.setValue(listReportID.get(0).getREPORT_ID());
            }

            // The per-type printer wins unless it is null or -2; otherwise the user-wide printer
            // is used, else -1. Example: per-type -2 and user-wide null give -1.
            if (pRUser.getPRINTER_ID() != null && pRUser.getPRINTER_ID() != -2l)
            {
                this.printerId.setValue(pRUser.getPRINTER_ID());
            }
            else
            {
                this.printerId.setValue(pUSetup.getPRINTER_ID() != null ? pUSetup.getPRINTER_ID() : -1l);
            }

            // addListener does not fire for the current value, so the listener is called once by
            // hand to load the configuration of the initial id; later changes, such as from the
            // form, go through the registered listener.
            ChangeListener<Number> cl = this::changeReportId;
            cl.changed(id, null, id.get());
            id.addListener(cl);

            // A FILE print with an empty name, or with a name that ends in a separator, has no
            // complete target file, so the dialog is forced.
            if (ApReportResult.GenerateType.FILE.equals(this.generateType.get()))
            {
                if (U.in(fileName.get(), null, "") || fileName.get().endsWith(File.separator))
                {
                    pUSetup.setUSE_SETUP("Y");
                }
            }
        }
        else
        {
// Не определн тип отчета
            throw new ApReportException(getBundleString("UNDEFINED_REPORT_TYPE_ID"));
        }
    }
    
    
    protected String getReportTypeName()
    {
        return reportTypeName;
    }

    protected Map<Long, String> getAllowedReport()
    {
        return allowedReport;
    }

    /**
     * True only when USE_SETUP is "N", meaning the print may run without the dialog.
     */
    public boolean isSilentAllowed()
    {
        return "N".equals(pUSetup.getUSE_SETUP());
    }

    public boolean isDisabledChangeReportId()
    {
        return ap.isDisableChangeId();
    }

    public String getUserOutBoxDirectory()
    {
        return userOutBoxDirectory;
    }

    /**
     * Reloads everything that depends on the report: the GetReportConf settings, the generate
     * type, ufs, file name, directory, a fresh parameter array and the parameter rows. A cleared
     * id is ignored and leaves the previous values in place.
     */
    private void changeReportId(ObservableValue<? extends Number> v, Number o, Number n)
    {
        if (n == null)
        {
            return;
        }

        Map<String, Object> m = new HashMap<>();
        m.put("Report_Type_ID", ap.getTypeID());
        m.put("Report_ID", id.getValue());
        try
        {
            // GetReportConf fills the map in place; the reads below take its results by the
            // property names.
            executeSQLExpression("AP_SERVER.GetReportConf", m);
        } catch (ApReportException ex)
        {
            throw new RuntimeException(ex);
        }

        copies.setValue((Long) m.get(copies.getName()));
        viewerId.setValue((Long) m.get(viewerId.getName()));
        // Viewer ids that isInternalView accepts use the default generate type; any other viewer
        // id means VIEWER.
        generateType.set(isInternalView(viewerId.getValue()) ? defaultGenType() : ApReportResult.GenerateType.VIEWER);

        charsetName.set((String) m.get(charsetName.getName()));
        editParam.set("Y".equals(m.get(editParam.getName())));

        // The ufs from ap is used only while the selected report is the one ap asked for; any
        // other report uses its configured ufs.
        if (id.getValue().equals(ap.getID()) && ap.getUfs() != null)
        {
            ufs.set(ap.getUfs());
        }
        else
        {
            ufs.set((String) m.get(ufs.getName()));
        }

        // calcFileName reads the viewerId and ufs set just above, so this must come after them.
        fileName.set(calcFileName((String) m.get("Report_File")));

        // defaultDirType reads fileName, so it must come after the file name is computed.
        dir.set(defaultDirType());

        // The parameter array is rebuilt before the query, so values from a previously selected
        // report are dropped and the EXECUTE listener works on the fresh array.
        this.reportParam = initReportParam();
        try
        {
            // Executing fires changedReportCatParam, which fills parameter values for the new
            // report.
            this.dsReportCatParam.set(0, ap.getTypeID())
                                 .set(1, id.getValue())
                                 .execute(true);
        }
        catch (DataSetException ex)
        {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Copies ap's parameters padded with nulls to at least MIN_REPORT_PARAM_COUNT entries.
     * Example: 3 given parameters give length 10 with entries 3–9 null; 12 given parameters give
     * length 12.
     */
    private String[] initReportParam()
    {
        String [] s;
        if (ap.getParam() != null)
        {
            s = Arrays.copyOf(ap.getParam(), Math.max(ap.getParam().length, MIN_REPORT_PARAM_COUNT));
        }
        else
        {
            s = new String[MIN_REPORT_PARAM_COUNT];
        }
        return s;
    }

    /**
     * After each non-empty execution, the last row's parameter number is taken as the needed
     * length. Example: last row number 14 grows a length-10 array to 14. Then every row gets its
     * value.
     */
    private void changedReportCatParam(DataSetEvent e)
    {
        if (e.getEventType() == DataSetEvent.DataSetEventType.EXECUTE && e.isAfter() && !dsReportCatParam.isEmpty())
        {
            
            int nl = dsReportCatParam.getLastRow().getIPARAMNUM().intValue();
            if (nl > reportParam.length)
            {
                reportParam = Arrays.copyOf(reportParam, nl);
            }
            
            dsReportCatParam.forEach(this::processParam, null);
        }
    }
    
    /**
     * Sets a row's value by precedence: an explicit non-null value from ap at the same position;
     * if the row has no default, the saved preference when SAVE is "Y"; a default starting with
     * "&", by calling the macro named by the rest; else the literal default.
     */
    private void processParam(PApReportCatParam param)
    {
        Map<String, Object> m;
        // Parameter numbers are 1-based, and idx is the array position.
        int idx = param.getIPARAMNUM().intValue() - 1;

        if (ap.getParam() != null && idx >= 0 && idx < ap.getParam().length && ap.getParam(idx) != null)
        {
            param.setCPARAMVALUE(ap.getParam(idx));
        }
        else if (param.getCPARAMDEFAULT() == null)
        {
            if ("Y".equals(param.getSAVE()))
            {
                m = new HashMap<>();
                m.put("Report_Type_ID", ap.getTypeID());
                m.put("Report_ID", id.getValue());
                m.put("Param_Num", param.getIPARAMNUM());

                try
                {
                    // Get_PreferenceParam returns the stored value under "val"; it may be null.
                    executeSQLExpression("PREF.Get_PreferenceParam", m);
                    param.setCPARAMVALUE((String) m.get("val"));
                } catch (ApReportException ex)
                {
                    throw new RuntimeException(ex);
                }
            }
        }
        else if (param.getCPARAMDEFAULT().startsWith("&"))
        {
            m = new HashMap<>();
            m.put("macro", param.getCPARAMDEFAULT().substring(1));
            // The macro receives the current parameter array, including literal defaults of rows
            // handled earlier in this pass.
            m.put("param", Arrays.asList(reportParam));

            try
            {
                executeSQLExpression("AP_SERVER.CallMacro", m);
                param.setCPARAMVALUE((String) m.get("val"));
            } catch (ApReportException ex)
            {
                throw new RuntimeException(ex);
            }
        }
        else
        {
            // Only this branch writes reportParam directly; the other branches set just the row
            // value, which syncParam copies over later.
            reportParam[idx] = param.getCPARAMDEFAULT();
            param.setCPARAMVALUE(param.getCPARAMDEFAULT());
        }
    }

    /**
     * Copies every row's current value into reportParam at its 1-based position, overwriting what
     * processParam or ap put there. It relies on the array already being grown to the highest row
     * number.
     */
    protected void syncParam()
    {
        dsReportCatParam.forEach((p) -> 
        {
            reportParam[p.getIPARAMNUM().intValue() - 1] = p.getCPARAMVALUE();
        }, null);
    }    
    
    /**
     * Directory kind "M" uses the file name as it is. Otherwise a rooted name is reduced to its
     * last component and placed in the outbox ("O") or the temp directory ("T"). Any other kind
     * gives a null parent, so the name stays as given. Example: "T" with "/home/u/a.xls" gives the
     * temp directory plus "a.xls".
     */
    protected File getResultFile()
    {
        String ff;
        String fn = this.fileName.get();
        if ("M".equals(dir.get()))
        {
            return new File(fn);
        }

        if (isRootPath(fn))
        {
            fn = new File(fn).getName(); // удалим дирректорию
        }
        if ("O".equals(dir.get()))
        {
            ff = userOutBoxDirectory;
        }
        else if ("T".equals(dir.get()))
        {
            ff = getTempPath();
        }
        else
        {
            ff = null;
        }
        return new File(ff, fn);
    }

    /**
     * Picks the file name by precedence: ap's file, then the configured Report_File (run through
     * SelectInto when it is a query), then the user's FILE_NAME, and last the type id with an
     * extension added.
     */
    private String calcFileName(String reportFileSql)
    {
        String fileNameTmp;
        
        if (ap.getFile() != null && !ap.getFile().isEmpty())
        {
            fileNameTmp = ap.getFile();
        }
        else if (reportFileSql != null && !reportFileSql.isEmpty())
        {
            // The match is case-insensitive: any text containing "select" is executed as a query
            // with ap's parameters, and its "Report_File" output becomes the name.
            if (reportFileSql.toUpperCase().contains("SELECT"))
            {
                Map<String, Object> m = new HashMap<>();
                m.put("sql", reportFileSql);
                m.put("param", ap.getParam() == null ? null : Arrays.asList(ap.getParam()));
                try
                {
                    executeSQLExpression("AP_SERVER.SelectInto", m);
                } catch (ApReportException ex)
                {
                    throw new RuntimeException(ex);
                }
                fileNameTmp = (String) m.get("Report_File");
            }
            else
            {
                fileNameTmp = reportFileSql;
            }
        }
        else
        {
            fileNameTmp = null;
        }
        
        if (fileNameTmp == null || fileNameTmp.isEmpty())
        {
            fileNameTmp = pRUser.getFILE_NAME();
        }
        if (fileNameTmp == null || fileNameTmp.isEmpty())
        {
            fileNameTmp = String.valueOf(ap.getTypeID());
// *******************************
// Добавка расширении для PDF файла
// *******************************
            if (U.in(viewerId.get(), -25l, -26l))
            {
                fileNameTmp += ".pdf";
            }
            else
            {
// *******************************
// Добавка расширени для TOffice файла
// *******************************
                String ext = ufs.get() != null ? ufs.get().substring(1 + ufs.get().lastIndexOf(".")) : null;
                
                if (ext != null)
                {
                    fileNameTmp += ".";
                    ext = ext.toLowerCase();
                    if (U.in(ext, "doc", "dot"))
                    {
                        fileNameTmp += ext;
                    }
                    else if (U.in(ext, "docx", "docm", "dotx", "dotm"))
                    {
                        fileNameTmp += ext;
                    }
                    else if (U.in(ext, "xls", "xlt"))
                    {
                        fileNameTmp += ext;
                    }
                    else if (U.in(ext, "xltx", "xltm", "xlsx", "xlsm", "xlsb"))
                    {
                        fileNameTmp += ext;
                    }
                    else if (U.in(ext, "dbf"))
                    {
                        fileNameTmp += ext;
                    }
                    else if (U.in(ext, "rtf"))
                    {
                        fileNameTmp += ext;
                    }
                    else
                    {
                        fileNameTmp += "ap";
                    }
                }
            }
        }
        return fileNameTmp;
    }

    /**
     * Returns the JVM temp directory used for directory kind "T".
     */
    public static String getTempPath()
    {
        return System.getProperty("java.io.tmpdir");
    }

    /**
     * True for a null viewer id and for each of the listed ids; U.in with null in the array lets a
     * missing viewer count as internal.
     */
    public static Boolean isInternalView(Long id)
    {
        return U.in(id, new Long[]{null, 0l, -2l, -3l, -25l, -26l});
    }
    
    /**
     * A generate type set in ap wins; otherwise the per-type value, then the user-wide one, then
     * DISPLAY's database value, converted from its database string.
     */
    private ApReportResult.GenerateType defaultGenType()
    {
        if (ap.getGenerateType() != null)
        {
            return ap.getGenerateType();
        }
        String defSet = userSet(pRUser.getGENERATE_TYPE(), pUSetup.getGENERATE_TYPE(), ApReportResult.GenerateType.DISPLAY.getDatabaseValue());
        return ApReportResult.GenerateType.getDatabaseStringConverter().fromString(defSet);
    }

    /**
     * A rooted name from ap or the computed file name forces "M", since it already names its own
     * location; otherwise the per-type value, then the user-wide one, then "M".
     */
    private String defaultDirType()
    {
        if (isRootPath(ap.getFile()))
        {
            return "M";
        }
        else if (isRootPath(fileName.get()))
        {
            return "M";
        }
        return userSet(pRUser.getUSE_OUT_DIR(), pUSetup.getUSE_OUT_DIR(), "M");
    }

    /**
     * A path counts as rooted when it has a colon anywhere or starts with the separator. Example:
     * "C:\x" and "/x" are rooted, "out/x" is not.
     */
    public static boolean isRootPath(String path)
    {
        return path != null && (path.contains(":") || path.startsWith(File.separator));
    }
    
    /**
     * Runs the named expression from the plsql/def.xml resource found next to the runtime class on
     * the task's connection. The map is both input and output, which every caller relies on when
     * reading results back from it. Failures are wrapped as ApReportException.
     */
    protected void executeSQLExpression(String name, Map<String, Object> m) throws ApReportException
    {
        try
        {
            SQLExpressionFactory.INSTANCE().execute(this.getClass().getResource("plsql/def.xml"), name, tc.getConnection(), m, null);
        } catch (SQLExpressionException ex)
        {
            throw new ApReportException(ex);
        }
    }
    
    /**
     * Loaded on first use for the default locale; a missing key makes getString throw.
     */
    private String getBundleString(String msg)
    {
        if (bundle == null)
        {
            bundle = ResourceBundle.getBundle("ru/dorrara/bicomp/fxreport/apmain/res/ApMainObject");
        }
        return bundle.getString(msg);
    }    
    
    
    /**
     * Three-level fallback in which null, "", " " and "U" mean unset. Example: userSet("U", "N",
     * "Y") returns "N"; userSet(null, "", "Y") returns "Y"; userSet("D", "N", "Y") returns "D".
     */
    public static String userSet(String currentSet, String userSet, String defaultSet)
    {
        String set;
        if (U.in(currentSet, null, "", " ", "U"))
        {
            if (U.in(userSet, null, "", " ", "U"))
            {
                set = defaultSet;
            }
            else
            {
                set = userSet;
            }
        }
        else
        {
            set = currentSet;
        }
        return set;
    }

    public Consumer<ApReportResult> getCallback()
    {
        return clb;
    }

    public void setCallback(Consumer<ApReportResult> clb)
    {
        this.clb = clb;
    }

    /**
     * Returns a new view over the live reportParam, so it reflects later changes to the array.
     */
    public IParameters getParameters()
    {
        return new ReportParameters();
    }
    
    /**
     * Resolves names of the form "P<n>" or "p<n>", with n 1-based, against reportParam.
     */
    class ReportParameters implements ParametersByName
    {
        /**
         * Returns the array index or -1. Example: with length 10, "P3" gives 2, while "P0", "P11"
         * and "PX" give -1.
         */
        private int parameterIdx(String parameterName)
        {
             if ("P".equalsIgnoreCase(parameterName.substring(0, 1)))
             {
                 int idx;
                 try
                 {
                    idx = Integer.parseInt(parameterName.substring(1));
                    if (idx <= 0 || idx > reportParam.length)
                    {
                        return -1;
                    }
                 }
                 catch(NumberFormatException e)
                 {
                      return -1;
                 }                 
                 
                 return idx - 1;
             }
             return -1;
        }
        
        @Override
        public Object getParameter(String parameterName)
        {
            int idx = parameterIdx(parameterName);
            if (idx != - 1)
               return reportParam[idx];
            return null;
        }

        @Override
        public Object getParameter(int parameterIndex)
        {
            throw new UnsupportedOperationException("Not supported yet.");
        }

        @Override
        public boolean hasParameter(String parameterName)
        {
            return parameterIdx(parameterName) != -1;
        }        
    }

    /**
     * True for exactly the report types that PrintTask builds a file for before running it.
     */
    public boolean requiredCheckFile()
    {
        ReportType reportType = ReportType.define(viewerId.get(), ufs.get());
        return U.in(reportType, ReportType.DMP, ReportType.UFS, ReportType.DOT, ReportType.XLS, ReportType.RTF,
                    ReportType.TML, ReportType.DBF, ReportType.DOT_PDF, ReportType.XLS_PDF);
    }

    /**
     * Asks for an office type only when none is configured and the report is DOT or XLS.
     */
    public boolean requiredSelectOffice()
    {
        if (officeType != null)
        {
            return false;
        }
        return U.in(ReportType.define(viewerId.get(), ufs.get()), ReportType.DOT, ReportType.XLS);
    }    

    public void run()
    {
        run(null);
    }
    
    /**
     * Without the dialog, the print runs synchronously on the calling thread, then the callback
     * and fcb run. With the dialog, a modal form takes over. Either way fcb is called once,
     * including on failure.
     */
    public void run(IActionBiCompFinalizable.IFinallyCallback fcb)
    {
        if (isSilentAllowed())
        {
            boolean fcbreq = fcb != null;
            try
            {
                // Values from saved preferences and macros stand only in the parameter rows.
                syncParam();
                // A null ViewContext is passed here, because alerts of this run use the task's own
                // context.
                Task<ApReportResult> pt = getPrintTask(true, null);
                // run() finishes the task on this thread, so get() below returns at once; a
                // failure in call comes back as ExecutionException.
                pt.run();

                ApReportResult result;
                try
                {
                    result = pt.get();
                }
                catch (InterruptedException | ExecutionException ex)
                {
                    throw new RuntimeException(ex);
                }
                
                if (this.getCallback() != null)
                {
                    this.getCallback().accept(result);
                }
                
                if (fcbreq && fcb != null)
                {
                    // The flag is cleared before fcb runs, so an exception from fcb is not
                    // followed by a second call in the catch block.
                    fcbreq = false;
                    fcb.call();
                }
            }
            catch (Exception ex1)
            {
                if (fcbreq && fcb != null)
                {
                    try
                    {
                        fcb.call();
                    }
                    catch (Exception ex2)
                    {
                        // A failure of fcb while handling an earlier failure is attached to that
                        // first exception instead of replacing it.
                        ex1.addSuppressed(ex2);
                    }
                }
                throw new RuntimeException(ex1);
            }
        }
        else
        {
            // The form receives this object, and fcb runs when it closes, whether it was confirmed
            // or not; fcb errors are reported through JInvErrorService instead of being thrown.
            new FXFormLauncher(tc, vc, ApMainController.class).
                    dataObject(this).
                    dialogMode(AbstractBaseController.FormModeEnum.VM_INS).
                    callback((ok, ctrl) -> 
                    {
                        if (fcb != null)
                        {
                            try
                            {
                                fcb.call();
                            }
                            catch (Exception ex3)
                            {
                                JInvErrorService.handleException(vc, ex3);
                            }
                        }
                    }).
                    doModal();
        }
    }

    /**
     * Every print goes through this factory, so overriding it changes how printing runs.
     */
    protected Task<ApReportResult> getPrintTask(boolean silent, ViewContext vc)
    {
        return new PrintTask(silent, vc);
    }
    
    
    class PrintTask extends Task<ApReportResult>
    {
    
        private final boolean silent;
        private final ViewContext vc;
        
        /**
         * Set while the print thread waits for the user's answer to a notice. It is volatile and
         * also read under the task's monitor.
         */
        private volatile boolean sleep;
        
        public PrintTask(boolean silent, ViewContext vc)
        {
            this.silent = silent;
            this.vc = vc;
        }
        
        /**
         * Clears the flag and notifies under the same monitor the waiting loop holds, so the
         * waiter wakes and sees the new value.
         */
        synchronized private void wakeupPrintThread()
        {
            sleep = false;
            notify();
        }
        
        /**
         * A message starting with "ERROR" shows an error with the text after those five characters
         * and cancels the task. Any other message asks yes/no and cancels on no. Either way the
         * waiting print thread is released.
         */
        private void showNoticeAlert()
        {
            String msg = getMessage();
            if (msg.startsWith("ERROR"))
            {
                Alerts.error(vc, getBundleString("REPORT_ERROR"), msg.substring(5));
                this.cancel();
            }
            else
            {
                if (!Alerts.yesNo(vc, getBundleString("REPORT_CONFIRM"), msg))
                {
                    this.cancel();
                }
            }
            wakeupPrintThread();
        }
        
        private void sleepPrintThread(String notice)
        {
            // The flag is raised before the alert can run, so if the alert finishes first its
            // wake-up leaves the flag false and the loop below exits at once.
            sleep = true;
            updateMessage(notice);
            
            // A print started on the FX thread asks at once: that thread can't both wait and show
            // the alert.
            if (Platform.isFxApplicationThread())
            {
                showNoticeAlert();
            }
            else
            {
                Platform.runLater(this::showNoticeAlert);
            }

            // Waits in 3-second steps and logs the elapsed seconds on each step (3, 6, 9, …) until
            // showNoticeAlert clears the flag; an interrupt ends the print with a
            // RuntimeException.
            int cnt = 0;
            synchronized (this)
            {
                while(sleep)
                {
                    try
                    {
                        wait(3000);
                        LoggerFactory.getLogger(PrintTask.class).debug(String.format("waitNoticeAlert...%s", ++cnt * 3));
                    }
                    catch (InterruptedException ex)
                    {
                        throw new RuntimeException(ex);
                    }
                }
            }
        }

        /**
         * Builds a result from a copy of the parameters and the absolute result path, audits the
         * print, handles any notice, builds the file for file-based types, then runs and
         * distributes it. A cancelled notice gives null.
         */
        @Override
        protected ApReportResult call() throws ApReportException
        {
            ApReportResult result = new ApReportResult(typeId.get(), 
                                                       id.get(), 
                                                       Arrays.copyOf(reportParam, reportParam.length), 
                                                       getResultFile().getAbsolutePath(), 
                                                       ufs.get(), 
                                                       ap.getSort(),
                                                       generateType.get(), 
                                                       printerId.get());
            
            Map<String, Object> m = new HashMap<>();
            m.put("Report_ID", result.getID());
            m.put("Report_Type_ID", result.getTypeID());
            m.put("param", Arrays.asList(result.getParam()));
            try
            {
                // AuditReport may return a message under "notice", which must be confirmed before
                // printing continues.
                executeSQLExpression("AP_SERVER.AuditReport", m);
            }
            catch (ApReportException ex)
            {
                throw new ApReportException(ex);
            }        
            String notice = (String)m.get("notice");
            
            if (S.isNotNullOrEmpty(notice))
            {
                // Silent requests only log the notice; otherwise the print thread blocks until the
                // user answers.
                if (ap.isSilent())
                {
                    LoggerFactory.getLogger(PrintTask.class).warn(notice);
                }
                else
                {
                    sleepPrintThread(notice);
                    if (isCancelled())
                    {
                        return null;
                    }
                }
            }
            
            
            ReportType reportType = ReportType.define(viewerId.get(), ufs.get());
// <editor-fold defaultstate="collapsed" desc="1. Ф0рмируем файл ">
            if (U.in(reportType, ReportType.DMP, ReportType.UFS, ReportType.DOT, ReportType.XLS, ReportType.RTF,
                     ReportType.TML, ReportType.DBF, ReportType.DOT_PDF, ReportType.XLS_PDF))
            {
                // The builder is closed after use. When installReport is false the build is
                // skipped and printing continues. A build with no data is an error when not
                // silent, while a silent print returns the result without running it.
                try (ApFileBuilder fb = new ApFileBuilder(result, tc, reportType))
                {
                    if (fb.installReport())
                    {
                        if (!fb.build(charsetName.get()))
                        {
                            if (!silent)
                            {
// Нет данных для печати 
                                throw new ApReportException(getBundleString("NO_DATA_FOUND"));
                            }
                            else
                            {
                                return result;
                            }
                        }
                    }
                }
            }
// </editor-fold>
            
            ApFileRunnerParam rp = new ApFileRunnerParam(reportType, copies.get(), officeType, 
                                                         silent, charsetName.get(), editEnable.get(), 
                                                         lowRegim.get(), printerId.get());
            // The runner is chosen from the run parameters and goes first. A non-null, non-zero
            // viewer id then distributes through getDistributeCommand; otherwise runners that are
            // neither ApFileRunnerOS nor ApFileRunnerUfs get a Ufs distribution.
            ApFileRunner fileRunner = ApFileRunner.newApFileRunner(rp, result, vc, tc);
            fileRunner.go();
            if (viewerId.get() != null && viewerId.get() != 0l)
            {
                fileRunner.distribute(viewerId.get(), getDistributeCommand(viewerId.get(), silent));
            }
            else if (!(fileRunner instanceof ApFileRunnerOS) && !(fileRunner instanceof ApFileRunnerUfs))
            {
                (new ApFileRunnerUfs(rp, result)).distribute();
            }    
            
            return result;
        }
    }
    
    /**
     * Viewer -24 uses ufs as the command, -25 and -26 give null, and -7..0 give the SQL*Plus
     * connection string for -4..-7 and null for the rest. Any other id loads that viewer's host
     * command and fills in its placeholders.
     */
    private String getDistributeCommand(long id, boolean silent) throws ApReportException
    {
        PApViewer vwr;
        String cmd = null;
        if (id == -24)
        {
            cmd = ufs.get();
        }
        else if (U.in(id, -25l, -26l));    
        else if (id <= 0 && id >= -7)
        {
            if (U.in(id, -4l, -5l, -6l, -7l))
                cmd = tc.getConnectionString(ConnectionStringFormatEnum.SQL_PLUS);
        }
        else
        {
            try
            {
                // The lookup filters by the current viewerId property, which is the same value the
                // caller passes as id.
                vwr = new SQLDataSet<>(tc, PApViewer.class).
                        filter("ID=?", true, true).
                        set(0, viewerId.get()).
                        execute().
                        getFirstRow();
            }
            catch (DataSetException ex)
            {
                throw new ApReportException(ex);
            }
            cmd = vwr.getCHOSTCOMMAND();
            
            if (cmd == null)
            {
                throw new ApReportException("Host command is null, AltPrint viewer id=%d", vwr.getID());
            }
            
            // Fixed placeholders: %f is the result file, %n the ufs or empty, %s is 1 or 0 for
            // silent, and %c the connection string.
            cmd = cmd.replace("%f", getResultFile().getAbsolutePath());
            cmd = cmd.replace("%n", ufs.get() != null ? ufs.get() : "");
            cmd = cmd.replace("%s", silent ? "1":"0");
            cmd = cmd.replace("%c", tc.getConnectionString(ConnectionStringFormatEnum.SQL_PLUS));
            
            // %N becomes the path found for ufs by ApSearchFile, looked up by the ufs name.
            if (cmd.contains("%N") && ufs.get() != null)
            {
                Map<String, String> map = ApSearchFile.getFiles(new ApSearchFile(ufs.get(), "ufs", true));
                cmd = cmd.replace("%N", map.get(ufs.get()));
            }
            
            // Numbers are replaced from 999 down, so "%12" is filled before "%1" could consume its
            // prefix and leave "value of p1" plus "2". Missing or null parameters become empty
            // text.
            for (int i = 999; i > 0; i--)
            {
                String s = "%" + i;
                if (cmd.indexOf(s) >= 0)
                {
// если параметра нет заменяем тупо на пустую строку
                    cmd = cmd.replace(s, reportParam.length >= i && reportParam[i - 1] != null ? reportParam[i - 1] : "");
                }
            }

            // %p expands to every non-null parameter as a quoted "p<n>=value" followed by a space,
            // with inner quotes escaped. Example: parameters a, null, b give "p1=a" and "p3=b".
            if (cmd.indexOf("%p") >= 0)
            {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < reportParam.length; i++)
                {
                    if (reportParam[i] != null)
                    {
                        sb.append("\"p")
                                .append(i + 1)
                                .append("=")
                                .append(reportParam[i].replace("\"", "\\\""))
                                .append("\" ");
                    }
                }
                cmd = cmd.replace("%p", sb.toString());
            }            
        }
        return cmd;
    }
    
    /**
     * The smallest length of reportParam, so references up to P10 always resolve even when fewer
     * parameters are given.
     */
    public static final int MIN_REPORT_PARAM_COUNT = 10;
}
