/*
 * Turns codes and ids shown in JavaFX forms into readable names by wrapping one delegate
 * StringConverter, to which toString forwards each call. The static factories pick a delegate for
 * each kind of value. One kind is an SQLExpressionStringConverter that calls a named database
 * function with the value, or with fields the given functions read from a row. Another is a
 * ListStringConverter over rows loaded from the controller's data set when the factory runs. A
 * third is a QueryStringConverter that holds the data set itself, and a fourth is a
 * resource-bundle converter. Factories that load rows wrap a DataSetException in a
 * RuntimeException, so callers never handle a checked exception.
 */
package ru.dorrara.bicomp.stringconverter;

import java.math.BigDecimal;
import java.net.URL;
import java.util.Objects;
import java.util.function.Function;
import java.util.function.Supplier;

import javafx.util.StringConverter;

import ru.dorrara.bicomp.lov.ok_sm.POkSm;
import ru.dorrara.bicomp.pojo.PAbb;
import ru.dorrara.bicomp.pojo.PApReportType;
import ru.dorrara.bicomp.pojo.PBa2_1;
import ru.dorrara.bicomp.pojo.PDnvBudCode;
import ru.dorrara.bicomp.pojo.PDnvCreatStatus;
import ru.dorrara.bicomp.pojo.PDnvCurVo;
import ru.dorrara.bicomp.pojo.PDnvNalPurp;
import ru.dorrara.bicomp.pojo.PDnvPayRoute;
import ru.dorrara.bicomp.pojo.PDnvPresentDoc;
import ru.dorrara.bicomp.pojo.PDnvTypeServ;
import ru.dorrara.bicomp.pojo.PDnvTypeTrade;
import ru.dorrara.bicomp.pojo.PDnvVo;
import ru.dorrara.bicomp.pojo.PFil;
import ru.dorrara.bicomp.pojo.PObc;
import ru.dorrara.bicomp.pojo.PPri;
import ru.dorrara.bicomp.pojo.PPudDoc;
import ru.dorrara.bicomp.pojo.PSkp;
import ru.dorrara.bicomp.pojo.PSmrMf;
import ru.dorrara.bicomp.pojo.PSmrMfHelper;
import ru.dorrara.bicomp.pojo.PSub;
import ru.dorrara.bicomp.pojo.PTop;
import ru.dorrara.bicomp.util.AccountId;
import ru.dorrara.bicomp.util.PojoUtil;
import ru.dorrara.dataset.DataSetException;
import ru.dorrara.dataset.SQLDataSet;
import ru.dorrara.fx.form.AbstractBaseController;

/**
 * The only method overridden here is toString, which passes the object to the delegate unchanged.
 */
public class BiCompStringConverter<T> extends ReadOnlyStringConverter<T> {

    /**
     * Set once by the constructor that ran. The StringConverter constructor stores whatever it is
     * given, null included.
     */
    private final StringConverter<T> sc;

    /**
     * Throws on every call, so no instance can be built without a delegate. Being private, only
     * code in this class or reflection can reach it.
     */
    private BiCompStringConverter() {
        throw new IllegalArgumentException();
    }

    /**
     * The delegate calls the database function called name and resolves it against the definition
     * file def. When def is null it uses PLSQL_DEF instead. No extractor functions are given, so
     * single-value factories such as forBic use this form.
     */
    public BiCompStringConverter(AbstractBaseController<?> fxCtrl, URL def, String name) {
        sc = new SQLExpressionStringConverter<>(fxCtrl, def == null ? PLSQL_DEF : def, name);
    }

    /**
     * Each function reads one argument for the database function from the converted object, in the
     * given order. The Object[] cast explicitly hands the array over as the delegate's varargs
     * array.
     */
    @SafeVarargs
    public BiCompStringConverter(
            AbstractBaseController<?> fxCtrl,
            URL def, String name, Function<T, ?>... param) {
        sc = new SQLExpressionStringConverter<>(fxCtrl, def == null ? PLSQL_DEF : def, name, (Object[]) param);
    }

    /**
     * Same as the constructor above, but no definition URL is passed. PLSQL_DEF is therefore not
     * applied here, and the definition source is left to SQLExpressionStringConverter.
     */
    @SafeVarargs
    public BiCompStringConverter(AbstractBaseController<?> fxCtrl, String name, Function<T, ?>... param) {
        sc = new SQLExpressionStringConverter<>(fxCtrl, name, (Object[]) param);
    }

    /**
     * Wraps an existing converter as it is; the list, query and shared-holder factories below
     * build their instances this way.
     */
    public BiCompStringConverter(StringConverter<T> sc) {
        this.sc = sc;
    }

    /**
     * The single-argument DefferedStringConverter constructor turns caching off, so the supplier
     * is called again on each conversion.
     */
    public BiCompStringConverter(Supplier<StringConverter<T>> converterSupplier) {
        this.sc = new DefferedStringConverter<>(converterSupplier);
    }

    @Override
    public String toString(T object) {
        return sc.toString(object);
    }

    /**
     * Each single-value factory like this one passes the String or Long itself to the named
     * function, resolved through the default definition file.
     */
    public static BiCompStringConverter<String> forRBic(
            AbstractBaseController<?> fxCtrl) {
        return new BiCompStringConverter<>(fxCtrl, null, "FO_ATTRIBUTE.Name");
    }

    public static BiCompStringConverter<String> forBic(
            AbstractBaseController<?> fxCtrl) {
        return new BiCompStringConverter<>(fxCtrl, null, "SWIFT_KBNK.Get_Name_Bank");
    }

    public static BiCompStringConverter<String> forLogName(
            AbstractBaseController<?> fxCtrl) {
        return new BiCompStringConverter<>(fxCtrl, null, "USERS_UTILITIES.Get_Name_By_User");
    }

    public static BiCompStringConverter<Long> forCusNum(
            AbstractBaseController<?> fxCtrl) {
        return new BiCompStringConverter<>(fxCtrl, null, "PT_UTIL.Get_Cus_Name");
    }

    /**
     * Reads the account and then the currency from a row of type T and passes both, in that order,
     * to ACC_INFO.Get_AccName.
     */
    public static <T> BiCompStringConverter<T> forAccNumCur(
            AbstractBaseController<?> fxCtrl, Function<T, Object> acc, Function<T, Object> cur) {
        return new BiCompStringConverter<>(fxCtrl, null, "ACC_INFO.Get_AccName", acc, cur);
    }

    /**
     * Calls the same function with a third argument, read by idsmr, after account and currency.
     */
    public static <T> BiCompStringConverter<T> forAccNumCur(
            AbstractBaseController<?> fxCtrl, Function<T, Object> acc,
            Function<T, Object> cur, Function<T, Object> idsmr) {
        return new BiCompStringConverter<>(fxCtrl, null, "ACC_INFO.Get_AccName", acc, cur, idsmr);
    }
    
    /**
     * For AccountId values the three arguments come from getAcc, getCur and getIDSmr, the same
     * order as the three-function overload.
     */
    public static BiCompStringConverter<AccountId> forAccNumCur(
            AbstractBaseController<?> fxCtrl) {
        return new BiCompStringConverter<>(fxCtrl, null, "ACC_INFO.Get_AccName", 
                AccountId::getAcc, AccountId::getCur, AccountId::getIDSmr);
    }                                                                             

    /**
     * Loads the PTop rows here, when the factory is called, and keys the list converter by ITOPNUM
     * with CTOPNAME as the shown text.
     */
    public static BiCompStringConverter<Long> forTop(
            AbstractBaseController<?> fxCtrl) {
        // The null is never read. The catch always rethrows, so after the try ds holds what
        // populateDataSet returned.
        SQLDataSet<PTop> ds = null;
        try {
            ds = fxCtrl.populateDataSet(PTop.class, null, null, null, 2);
        } catch (DataSetException ex) {
            // Wrapping the checked DataSetException lets the factory be called where no checked
            // exception may escape.
            throw new RuntimeException(ex);
        }

        return new BiCompStringConverter<>(
                new ListStringConverter<>(ds.getRows(), PTop::getITOPNUM, PTop::getCTOPNAME));
    }

    /**
     * Passes the values read by top and sop, in that order, to Get_SopName.
     */
    public static <T> BiCompStringConverter<T> forSop(
            AbstractBaseController<?> fxCtrl,
            Function<T, Object> top,
            Function<T, Object> sop) {
        return new BiCompStringConverter<>(fxCtrl, null, "Get_SopName", top, sop);
    }

    /**
     * Same pattern as forTop, keyed by IPRIPRIORITY with CPRIDENOM as the text.
     */
    public static BiCompStringConverter<Long> forPriority(
            AbstractBaseController<?> fxCtrl) {
        SQLDataSet<PPri> ds = null;
        try {
            ds = fxCtrl.populateDataSet(PPri.class, null, null, null, 2);
        } catch (DataSetException ex) {
            throw new RuntimeException(ex);
        }

        return new BiCompStringConverter<>(
                new ListStringConverter<>(ds.getRows(), PPri::getIPRIPRIORITY, PPri::getCPRIDENOM));
    }

    /**
     * Same pattern with String keys: CCODE maps to CDESCRIPTION.
     */
    public static BiCompStringConverter<String> forDnvVo(
            AbstractBaseController<?> fxCtrl) {
        SQLDataSet<PDnvVo> ds = null;
        try {
            ds = fxCtrl.populateDataSet(PDnvVo.class, null, null, null, 2);
        } catch (DataSetException ex) {
            throw new RuntimeException(ex);
        }

        return new BiCompStringConverter<>(
                new ListStringConverter<>(ds.getRows(), PDnvVo::getCCODE, PDnvVo::getCDESCRIPTION));
    }

    /**
     * Same pattern: ISKPNUM maps to CSKPNAME.
     */
    public static BiCompStringConverter<Long> forSkp(
            AbstractBaseController<?> fxCtrl) {
        SQLDataSet<PSkp> ds = null;
        try {
            ds = fxCtrl.populateDataSet(PSkp.class, null, null, null, 2);
        } catch (DataSetException ex) {
            throw new RuntimeException(ex);
        }

        return new BiCompStringConverter<>(
                new ListStringConverter<>(ds.getRows(), PSkp::getISKPNUM, PSkp::getCSKPNAME));
    }
    
    /**
     * Same pattern: IFILNUM maps to CFILNAME.
     */
    public static BiCompStringConverter<Long> forFilNum(
            AbstractBaseController<?> fxCtrl) {
        SQLDataSet<PFil> ds = null;
        try {
            ds = fxCtrl.populateDataSet(PFil.class, null, null, null, 2);
        } catch (DataSetException ex) {
            throw new RuntimeException(ex);
        }

        return new BiCompStringConverter<>(
                new ListStringConverter<>(ds.getRows(), PFil::getIFILNUM, PFil::getCFILNAME));
    }       

    /**
     * Ignores fxCtrl and returns one converter shared by every caller. Its list comes from
     * PSmrMfHelper.getList(), not from the controller's data set.
     */
    public static BiCompStringConverter<String> forIdSmr(
            AbstractBaseController<?> fxCtrl) {
        return IdSmrConverterHolder.INSTANCE;
    }

    // Lazily created shared converter
    private static class IdSmrConverterHolder {

        /**
         * The JVM initialises this holder class on its first use, which is the first forIdSmr
         * call. getList therefore runs once, and class initialisation makes that one-time creation
         * thread-safe.
         */
        private static final BiCompStringConverter<String> INSTANCE
                = new BiCompStringConverter<>(
                        new ListStringConverter<>(
                                PSmrMfHelper.getList(),
                                PSmrMf::getIDSMR, PSmrMf::getCSMRNAME
                        ));
    }

    /**
     * Unlike forIdSmr, this reloads the PSmrMf rows on each call and shows the ISMRFIL number as
     * the text. Objects.toString turns a null ISMRFIL into an empty string instead of "null".
     */
    public static BiCompStringConverter<String> forIdSmrValue(
            AbstractBaseController<?> fxCtrl) {
        SQLDataSet<PSmrMf> ds = null;
        try {
            ds = fxCtrl.populateDataSet(PSmrMf.class, null, null, null, 2);
        } catch (DataSetException ex) {
            throw new RuntimeException(ex);
        }

        return new BiCompStringConverter<>(
                new ListStringConverter<>(ds.getRows(), PSmrMf::getIDSMR, p -> Objects.toString(p.getISMRFIL(), "")));
    }

    /**
     * Same list pattern: CCODE maps to CDESCRIPTION.
     */
    public static BiCompStringConverter<String> forDnvCreatStatus(
            AbstractBaseController<?> fxCtrl) {
        SQLDataSet<PDnvCreatStatus> ds = null;
        try {
            ds = fxCtrl.populateDataSet(PDnvCreatStatus.class, null, null, null, 2);
        } catch (DataSetException ex) {
            throw new RuntimeException(ex);
        }

        return new BiCompStringConverter<>(
                new ListStringConverter<>(ds.getRows(), PDnvCreatStatus::getCCODE, PDnvCreatStatus::getCDESCRIPTION));
    }

    /**
     * Loads with 0 where the list factories pass 2. It hands the data set itself, not its rows, to
     * QueryStringConverter along with only the description getter, so finding a key's row is left
     * to that class.
     */
    public static BiCompStringConverter<String> forDnvBudCode(
            AbstractBaseController<?> fxCtrl) {
        SQLDataSet<PDnvBudCode> ds = null;
        try {
            ds = fxCtrl.populateDataSet(PDnvBudCode.class, null, null, null, 0);
        } catch (DataSetException ex) {
            throw new RuntimeException(ex);
        }

        return new BiCompStringConverter<>(
                new QueryStringConverter<>(ds, PDnvBudCode::getCDESCRIPTION));
    }

    /**
     * Same list pattern: CCODE maps to CDESCRIPTION.
     */
    public static BiCompStringConverter<String> forDnvNalPurp(
            AbstractBaseController<?> fxCtrl) {
        SQLDataSet<PDnvNalPurp> ds = null;
        try {
            ds = fxCtrl.populateDataSet(PDnvNalPurp.class, null, null, null, 2);
        } catch (DataSetException ex) {
            throw new RuntimeException(ex);
        }

        return new BiCompStringConverter<>(
                new ListStringConverter<>(ds.getRows(), PDnvNalPurp::getCCODE, PDnvNalPurp::getCDESCRIPTION));
    }

    /**
     * Needs no controller. The converter reads the DWay bundle located through
     * BundleStringConverter.class, and the result is returned without a BiCompStringConverter
     * wrapper.
     */
    public static BundleStringConverter forDWay() {
        return new BundleStringConverter(BundleStringConverter.class, "DWay");
    }

    /**
     * Converts the BigDecimal itself with Num2BaseStr. The overload below instead reads the amount
     * and currency from a row and calls Num2Str.
     */
    public static BiCompStringConverter<BigDecimal> forSum(
            AbstractBaseController<?> fxCtrl) {
        return new BiCompStringConverter<>(fxCtrl, null, "Num2BaseStr");
    }

    public static <T> BiCompStringConverter<T> forSum(
            AbstractBaseController<?> fxCtrl,
            Function<T, Object> sum,
            Function<T, Object> cur) {
        return new BiCompStringConverter<>(fxCtrl, null, "Num2Str", sum, cur);
    }

    /**
     * Same list pattern, keyed by CSUBID with CSUBNAME as the text.
     */
    public static BiCompStringConverter<String> forSub(
            AbstractBaseController<?> fxCtrl) {
        SQLDataSet<PSub> ds = null;
        try {
            ds = fxCtrl.populateDataSet(PSub.class, null, null, null, 2);
        } catch (DataSetException ex) {
            throw new RuntimeException(ex);
        }

        return new BiCompStringConverter<>(
                new ListStringConverter<>(ds.getRows(), PSub::getCSUBID, PSub::getCSUBNAME));
    }

    /**
     * Passes idsmr and then otdnum to Get_OtdName.
     */
    public static <T> BiCompStringConverter<T> forOtdNum(AbstractBaseController<?> fxCtrl, Function<T, Object> idsmr, Function<T, Object> otdnum) {
        return new BiCompStringConverter<>(fxCtrl, null, "Get_OtdName", idsmr, otdnum);
    }

    /**
     * Returned as a MapStringConverter with no wrapper, through the two-argument populateDataSet.
     * Key and text are both CPUDDOC, so each document code is shown as itself.
     */
    public static MapStringConverter<String> forPudDoc(
            AbstractBaseController<?> fxCtrl) {
        SQLDataSet<PPudDoc> ds = null;
        try {
            ds = fxCtrl.populateDataSet(PPudDoc.class, 2);
        } catch (DataSetException ex) {
            throw new RuntimeException(ex);
        }

        return new ListStringConverter<>(ds.getRows(), PPudDoc::getCPUDDOC, PPudDoc::getCPUDDOC);
    }

    /**
     * Query-backed like forDnvBudCode, here for Long keys with CBA2NAME as the text.
     */
    public static BiCompStringConverter<Long> forBa2_1(
            AbstractBaseController<?> fxCtrl) {
        SQLDataSet<PBa2_1> ds = null;
        try {
            ds = fxCtrl.populateDataSet(PBa2_1.class, 0);
        } catch (DataSetException ex) {
            throw new RuntimeException(ex);
        }

        return new BiCompStringConverter<>(
                new QueryStringConverter<>(ds, PBa2_1::getCBA2NAME));
    }

    /**
     * Query-backed with Long keys; COBCNAME is the text.
     */
    public static BiCompStringConverter<Long> forObc(
            AbstractBaseController<?> fxCtrl) {
        SQLDataSet<PObc> ds = null;
        try {
            ds = fxCtrl.populateDataSet(PObc.class, 0);
        } catch (DataSetException ex) {
            throw new RuntimeException(ex);
        }

        return new BiCompStringConverter<>(
                new QueryStringConverter<>(ds, PObc::getCOBCNAME));
    }

    /**
     * Passes obc and then obg to Get_ObgName.
     */
    public static <T> BiCompStringConverter<T> forObg(
            AbstractBaseController<?> fxCtrl,
            Function<T, Object> obc,
            Function<T, Object> obg) {
        return new BiCompStringConverter<>(fxCtrl, null, "Get_ObgName", obc, obg);
    }

    /**
     * Query-backed with Long keys; REPORT_TYPE_NAME is the text.
     */
    public static BiCompStringConverter<Long> forApReportType(
            AbstractBaseController<?> fxCtrl) {
        SQLDataSet<PApReportType> ds = null;
        try {
            ds = fxCtrl.populateDataSet(PApReportType.class, 0);
        } catch (DataSetException ex) {
            throw new RuntimeException(ex);
        }

        return new BiCompStringConverter<>(
                new QueryStringConverter<>(ds, PApReportType::getREPORT_TYPE_NAME));
    }

    /**
     * Passes type_id and then id to Get_ApReportName.
     */
    public static <T> BiCompStringConverter<T> forApReport(
            AbstractBaseController<?> fxCtrl,
            Function<T, Object> type_id,
            Function<T, Object> id) {
        return new BiCompStringConverter<>(fxCtrl, null, "Get_ApReportName", type_id, id);
    }

    /**
     * abbCol is forwarded to populateDataSet as its extra argument. The returned unwrapped
     * converter maps CABBABB to CABBCOM.
     */
    public static MapStringConverter<String> forAbb(
            AbstractBaseController<?> fxCtrl, String abbCol) {
        SQLDataSet<PAbb> ds = null;
        try {
            ds = fxCtrl.populateDataSet(PAbb.class, 2, abbCol);
        } catch (DataSetException ex) {
            throw new RuntimeException(ex);
        }

        return new ListStringConverter<>(ds.getRows(), PAbb::getCABBABB, PAbb::getCABBCOM);
    }

    /**
     * Query-backed with String keys; CDESCRIPTION is the text.
     */
    public static BiCompStringConverter<String> forDnvCurVo(
            AbstractBaseController<?> fxCtrl) {
        SQLDataSet<PDnvCurVo> ds = null;
        try {
            ds = fxCtrl.populateDataSet(PDnvCurVo.class, 0);
        } catch (DataSetException ex) {
            throw new RuntimeException(ex);
        }

        return new BiCompStringConverter<>(
                new QueryStringConverter<>(ds, PDnvCurVo::getCDESCRIPTION));
    }

    public static BiCompStringConverter<String> forDnvTypeServ(
            AbstractBaseController<?> fxCtrl) {
        SQLDataSet<PDnvTypeServ> ds = null;
        try {
            ds = fxCtrl.populateDataSet(PDnvTypeServ.class, 0);
        } catch (DataSetException ex) {
            throw new RuntimeException(ex);
        }

        return new BiCompStringConverter<>(
                new QueryStringConverter<>(ds, PDnvTypeServ::getCDESCRIPTION));
    }
    
    /**
     * Unwrapped MapStringConverter keyed by CCODE; the same column name is also passed to
     * populateDataSet.
     */
    public static MapStringConverter<String> forDnvTypeTrade(
            AbstractBaseController<?> fxCtrl) {
        SQLDataSet<PDnvTypeTrade> ds = null;
        try {
            ds = fxCtrl.populateDataSet(PDnvTypeTrade.class, null, null, "CCODE", 2);
        } catch (DataSetException ex) {
            throw new RuntimeException(ex);
        }

        return new ListStringConverter<>(ds.getRows(), PDnvTypeTrade::getCCODE, PDnvTypeTrade::getCDESCRIPTION);
    }
    
    /**
     * Same as forDnvTypeTrade, but with Long ICODE keys.
     */
    public static MapStringConverter<Long> forDnvPayRoute(
            AbstractBaseController<?> fxCtrl) {
        SQLDataSet<PDnvPayRoute> ds = null;
        try {
            ds = fxCtrl.populateDataSet(PDnvPayRoute.class, null, null, "ICODE", 2);
        } catch (DataSetException ex) {
            throw new RuntimeException(ex);
        }

        return new ListStringConverter<>(ds.getRows(), PDnvPayRoute::getICODE, PDnvPayRoute::getCDESCRIPTION);
    }
    
    /**
     * Same as forDnvPayRoute, for PDnvPresentDoc rows.
     */
    public static MapStringConverter<Long> forDnvPresentDoc(
            AbstractBaseController<?> fxCtrl) {
        SQLDataSet<PDnvPresentDoc> ds = null;
        try {
            ds = fxCtrl.populateDataSet(PDnvPresentDoc.class, null, null, "ICODE", 2);
        } catch (DataSetException ex) {
            throw new RuntimeException(ex);
        }

        return new ListStringConverter<>(ds.getRows(), PDnvPresentDoc::getICODE, PDnvPresentDoc::getCDESCRIPTION);
    }    
    
    /**
     * A null pojoClass falls back to POkSm. A null key falls back to PojoUtil.getOrderById for the
     * row class actually loaded. In every case CLONGNAME is the shown text.
     */
    public static BiCompStringConverter<String> forOkSm(
            AbstractBaseController<?> fxCtrl, String key,
            Class<? extends POkSm> pojoClass) {
        SQLDataSet<POkSm> ds;
        try {
            ds = fxCtrl.populateDataSet(pojoClass == null ? POkSm.class : pojoClass, 0);
        } catch (DataSetException ex) {
            throw new RuntimeException(ex);
        }

        return new BiCompStringConverter<>(
                new QueryStringConverter<>(ds, POkSm::getCLONGNAME, key == null ? PojoUtil.getOrderById(ds.getRowClass()) : key));
    }

    /**
     * Class.getResource resolves this path relative to this class's package. It gives null when
     * the file is not on the class path, and constructors then pass that null on.
     */
    private static final URL PLSQL_DEF = BiCompStringConverter.class.getResource("plsql/BiCompStringConverter.xml");

}
