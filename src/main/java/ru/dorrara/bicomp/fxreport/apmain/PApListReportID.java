/*
 * Holds one entry of the report list as an id and a name, with JPA column mappings on the getters;
 * toString builds the text shown in the list.
 */
package ru.dorrara.bicomp.fxreport.apmain;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Id;

/**
 * Отчёт из списка отчётов вида: номер и наименование
 */
public class PApListReportID implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long REPORT_ID;
    private String REPORT_NAME;

    @Id
    @Column(name = "REPORT_ID", nullable = false, length = 12)
    public Long getREPORT_ID() {
        return REPORT_ID;
    }

    public void setREPORT_ID(Long val) {
        REPORT_ID = val;
    }

    @Column(name = "REPORT_NAME", length = 4000)
    public String getREPORT_NAME() {
        return REPORT_NAME;
    }

    public void setREPORT_NAME(String val) {
        REPORT_NAME = val;
    }

    /**
     * Текст в списке отчётов: "номер. наименование"
     */
    @Override
    public String toString() {
        // A null part prints as "null", e.g. id 7 with no name gives "7. null".
        return REPORT_ID + ". " + REPORT_NAME;
    }
}
