/*
 * Immutable set of options that the runner classes read when they build a command or choose an
 * action.
 */
package ru.dorrara.bicomp.fxreport.apmain;

/**
 * Параметры запуска драйвера формы отчета
 */
public class ApFileRunnerParam {

    private final ReportType reportType;
    /**
     * Number of copies; the pap runners emit it as -C followed by the value, for example 2 gives
     * -C2.
     */
    private final Long copies;
    private final OfficeType officeType;
    private final boolean silent;
    private final String charset;
    private final boolean editEnable;
    private final boolean lowRegim;
    private final Long printerId;

    /**
     * The three Boolean flags map null to false, so callers may pass null for an unset flag;
     * copies and printerId stay null, and the runners then leave out their -C and -P options.
     */
    public ApFileRunnerParam(ReportType reportType, Long copies, OfficeType officeType, Boolean silent, String charset, Boolean editEnable, Boolean lowRegim, Long printerId) {
        this.reportType = reportType;
        this.copies = copies;
        this.officeType = officeType;
        this.silent = silent != null && silent;
        this.charset = charset;
        this.editEnable = editEnable != null && editEnable;
        this.lowRegim = lowRegim != null && lowRegim;
        this.printerId = printerId;
    }

    /**
     * Тип формы запроса
     */
    public ReportType getReportType() {
        return reportType;
    }

    public Long getCopies() {
        return copies;
    }

    public OfficeType getOfficeType() {
        return officeType;
    }

    public boolean isSilent() {
        return silent;
    }

    public String getCharset() {
        return charset;
    }

    public boolean isEditEnable() {
        return editEnable;
    }

    public boolean isLowRegim() {
        return lowRegim;
    }

    public Long getPrinterId() {
        return printerId;
    }
}
