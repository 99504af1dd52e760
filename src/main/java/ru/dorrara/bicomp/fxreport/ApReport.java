/*
 * The editable form of ApReportResult: each setter returns this, so calls can be chained. It adds
 * silent mode, a flag that forbids choosing the handler by id from settings, and an SSC code. run
 * passes the report to ApMainObject together with the result and finally callbacks.
 * getReportTypeID builds a type id from a table id and a second number.
 */
package ru.dorrara.bicomp.fxreport;

import java.util.Arrays;
import java.util.function.Consumer;

import org.slf4j.LoggerFactory;

import ru.dorrara.bicomp.action.IActionBiCompFinalizable;
import ru.dorrara.bicomp.fxreport.apmain.ApMainObject;
import ru.dorrara.fx.app.es.JInvErrorService;
import ru.dorrara.fx.form.ViewContext;
import ru.dorrara.tc.TaskContext;
import ru.dorrara.utils.converter.TypeConverter;

public class ApReport extends ApReportResult
{
    private static final long serialVersionUID = 1L;

    /**
     * Тихий режим (без вывода ошибок)
     */
    protected Boolean silent;
    /**
     * Запрет определения обработчика по идентификатору из настроек.
     */
    protected Boolean disableChangeId;

    public ApReport setPrinterId(Long printerId)
    {
        this.printerId = printerId;
        return this;
    }

    public ApReport setGenerateType(ApReportResult.GenerateType generateType)
    {
        this.generateType = generateType;
        return this;
    }

    public ApReport setSilent(Boolean silent)
    {
        this.silent = silent;
        return this;
    }

    public ApReport setDisableChangeId(Boolean disableChangeId)
    {
        this.disableChangeId = disableChangeId;
        return this;
    }

    public ApReport setUfs(String ufs)
    {
        this.ufs = ufs;
        return this;
    }

    public ApReport(Long TypeID, String... param)
    {
        super(TypeID, param);
    }

    public ApReport setID(Long ID)
    {
        this.ID = ID;
        return this;
    }

    /**
     * Any Number is accepted and narrowed with longValue(); null clears the id.
     */
    public ApReport setId(Number id)
    {
        this.ID = id == null ? null : id.longValue();
        return this;
    }

    public ApReport setTypeID(Long TypeID)
    {
        this.TypeID = TypeID;
        return this;
    }

    /**
     * Установка ид вида отчета
     */
    public ApReport setTypeId(Number id)
    {
        this.TypeID = id == null ? null : id.longValue();
        return this;
    }

    /**
     * The array is copied, so later changes to the caller's array do not reach the report. The
     * constructor, by contrast, stores the array it is given.
     */
    public ApReport setParam(String... param)
    {
        if (param == null)
        {
            this.param = null;
        }
        else
        {
            this.param = Arrays.copyOf(param, param.length);
        }
        return this;
    }

    /**
     * Each element is converted to String through TypeConverter; null clears the parameters.
     */
    public ApReport setParam2(Object... param)
    {
        if (param == null)
        {
            this.param = null;
        }
        else
        {
            this.param = new String[param.length];
            for (int i = 0; i < param.length; i++)
            {
                this.param[i] = TypeConverter.convert(param[i], String.class);
            }
        }
        return this;
    }

    public ApReport setSort(String sort)
    {
        this.sort = sort;
        return this;
    }

    public ApReport setFile(String file)
    {
        this.file = file;
        return this;
    }

    /**
     * Код SSC
     */
    private int sscCode;

    public ApReport setSscCode(Integer code)
    {
        sscCode = code;
        return this;
    }

    public Integer getSScCode()
    {
        return sscCode;
    }

    /**
     * Работа в тихом режиме или нет (вывод ошибок)
     *
     * @return true- тихий, false - по умолчанию
     */
    public Boolean isSilent()
    {
        // An unset flag counts as false.
        return silent == null ? Boolean.FALSE : silent;
    }

    /**
     * Запрет определения обработчика по идентификатору из настроек.
     *
     * @return true- запрет
     */
    public Boolean isDisableChangeId()
    {
        return disableChangeId == null ? Boolean.FALSE : disableChangeId;
    }

    public void run(ViewContext vc, TaskContext tc)
    {
        run(vc, tc, null);
    }

    public void run(ViewContext vc, TaskContext tc, Consumer<ApReportResult> clb)
    {
        run(vc, tc, clb, null);
    }

    /**
     * If ApMainObject cannot be constructed, the error is logged, shown unless the report is
     * silent, and the finally callback still runs. In silent mode the error is then thrown to the
     * caller; otherwise the method returns after showing the error.
     */
    public void run(ViewContext vc, TaskContext tc, Consumer<ApReportResult> clb, IActionBiCompFinalizable.IFinallyCallback fcb)
    {
        ApMainObject ap;
        try
        {
            ap = new ApMainObject(tc, vc, this);
        }
        catch (Exception ex1)
        {
            LoggerFactory.getLogger(getClass()).error(ex1.getMessage());
            RuntimeException ex = new RuntimeException(ex1);
            if (!isSilent())
            {
                JInvErrorService.handleException(vc, ex);
            }
            try
            {
                if (fcb != null)
                {
                    fcb.call();
                }
            }
            catch (Exception ex2)
            {
                // A failure inside the finally callback is attached to the main error as
                // suppressed, not thrown in its place.
                ex.addSuppressed(ex2);
            }
            // In silent mode no dialog has been shown, so throwing is the caller's only signal of
            // the failure.
            if (isSilent())
            {
                throw ex;
            }
            else
            {
                return;
            }
        }

        ap.setCallback(clb);

        // On success the finally callback goes to ap.run, which decides when to call it.
        ap.run(fcb);
    }

    public static long getReportTypeID(long tableID, long bo1)
    {
        // A negative bo1 is folded to 1000+bo1. For example, table 12 with bo1 5 gives 12005, and
        // with bo1 -3 gives 12000+997 = 12997.
        return 1000 * tableID + (bo1 < 0 ? 1000 + bo1 : bo1);
    }
}
