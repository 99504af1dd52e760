/*
 * Reads a report type's name together with its default report id; the named query binds the type
 * id once.
 */
package ru.dorrara.bicomp.fxreport.apmain;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedNativeQuery;

/**
 * The Oracle (+) marker makes an outer join on AP_Report_Cat_Default, so a type with no default
 * still yields a row, with REPORT_ID null.
 */
@Entity(name = "ru.dorrara.fxreport.apmain.PApReportType")
@NamedNativeQuery
( name = "ru.dorrara.fxreport.apmain.PApReportType",
  query = "SELECT T.Report_Type_Name, D.Report_ID FROM AP_Report_Type T, AP_Report_Cat_Default D WHERE D.Report_Type_ID (+) = T.Report_Type_ID  AND T.Report_Type_ID = ?"
)
public class PApReportType implements Serializable
{
    private String REPORT_TYPE_NAME;
    // Null when the type has no default report row.
    private Long REPORT_ID;
    
    /** Возвращает REPORT_TYPE_NAME
     *  @return java.lang.String
     */
    @Column(name="REPORT_TYPE_NAME", length=4000)
    public String getREPORT_TYPE_NAME()
    {
        return REPORT_TYPE_NAME;
    }
    
    
    /** Устанавливает REPORT_TYPE_NAME
     *  @param val java.lang.String
     */
    public void setREPORT_TYPE_NAME(String val)
    {
        REPORT_TYPE_NAME = val;
    }
    
    /** Возвращает REPORT_ID
     *  @return java.lang.Long
     */
    @Id
    @Column(name="REPORT_ID", length=12)
    public Long getREPORT_ID()
    {
        return REPORT_ID;
    }
    
    
    /** Устанавливает REPORT_ID
     *  @param val java.lang.Long
     */
    public void setREPORT_ID(Long val)
    {
        REPORT_ID = val;
    }
}
