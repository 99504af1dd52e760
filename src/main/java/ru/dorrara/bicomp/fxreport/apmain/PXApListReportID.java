/*
 * Report-list row from XAP_REPORT_CAT that can be marked by a two-part numeric key: report type id
 * and report id.
 */
package ru.dorrara.bicomp.fxreport.apmain;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

import ru.dorrara.dataset.mark.IID2Markable;
import ru.dorrara.dataset.mark.MarkColumns;

/**
 * The mark columns are listed in the same order as getMarkLongID1 and getMarkLongID2 return them.
 */
@MarkColumns(columns = {"REPORT_TYPE_ID", "REPORT_ID"})
@Table(name = "XAP_REPORT_CAT")
public class PXApListReportID extends PApListReportID implements IID2Markable {
    private static final long serialVersionUID = 2L;
    private Long REPORT_TYPE_ID;

    /**
     * требуется для маркировки отчётов
     */
    boolean mark;
    
    /**
     * @return java.lang.Long
     */
    @Column(name = "REPORT_TYPE_ID", nullable = false, length = 12)
    @Id
    public Long getREPORT_TYPE_ID() {
        return REPORT_TYPE_ID;
    }
    
    /**
     * @param val java.lang.Long
     */
    public void setREPORT_TYPE_ID(Long val) {
        REPORT_TYPE_ID = val;
    }
    
    // Starts false until setMark is called.
    public boolean isMark() { return mark; }
    
    public void setMark(boolean mark) { this.mark = mark; }
    
    @Override
    public Long getMarkLongID1() {
        return getREPORT_TYPE_ID();
    }
    
    // The second part of the key uses the inherited REPORT_ID getter.
    @Override
    public Long getMarkLongID2() {
        return getREPORT_ID();
    }
}
