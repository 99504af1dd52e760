/*
 * Loads the parameter list of one report. The named query takes the report type id and then the
 * report id as its two bind parameters, and it returns rows sorted by IPARAMNUM. Each row carries
 * a description, default text, an optional cursor id and a one-character SAVE flag. CPARAMVALUE is
 * not selected and only holds a value set in memory.
 */
package ru.dorrara.bicomp.fxreport.apmain;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedNativeQuery;
import javax.persistence.Transient;

/**
 * The entity name is the full string also used as the query name, so lookups must use exactly this
 * string, which differs from the Java package.
 */
@Entity(name = "ru.dorrara.fxreport.apmain.PApReportCatParam")
@NamedNativeQuery
( name = "ru.dorrara.fxreport.apmain.PApReportCatParam",
  query = "select REPORT_ID,REPORT_TYPE_ID,IPARAMNUM,CPARAMDESCR,CPARAMDEFAULT,CURSOR_ID,SAVE from AP_REPORT_CAT_PARAM WHERE REPORT_TYPE_ID = ? and REPORT_ID = ? ORDER BY IPARAMNUM"
)
public class PApReportCatParam implements Serializable
{
    private static final long serialVersionUID = 1L;
    
    // REPORT_ID, REPORT_TYPE_ID and IPARAMNUM together form the composite id: the two query
    // filters plus the sort column.
    private Long REPORT_ID;
    private Long REPORT_TYPE_ID;
    private Long IPARAMNUM;
    private String CPARAMDESCR;
    private String CPARAMDEFAULT;
    // May be null, since its @Column omits nullable=false.
    private Long CURSOR_ID;
    private String SAVE;
    // Not in the SELECT list, so rows from the named query leave it null until setCPARAMVALUE is
    // called.
    private String CPARAMVALUE;
    
    /** Возвращает REPORT_ID
     *  @return java.lang.Long
     */
    @Id
    @Column(name="REPORT_ID", nullable=false, length=12)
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
    
    /** Возвращает REPORT_TYPE_ID
     *  @return java.lang.Long
     */
    @Id
    @Column(name="REPORT_TYPE_ID", nullable=false, length=12)
    public Long getREPORT_TYPE_ID()
    {
        return REPORT_TYPE_ID;
    }
    
    
    /** Устанавливает REPORT_TYPE_ID
     *  @param val java.lang.Long
     */
    public void setREPORT_TYPE_ID(Long val)
    {
        REPORT_TYPE_ID = val;
    }
    
    /** Возвращает IPARAMNUM
     *  @return java.lang.Long
     */
    @Id
    @Column(name="IPARAMNUM", nullable=false, length=38)
    public Long getIPARAMNUM()
    {
        return IPARAMNUM;
    }
    
    
    /** Устанавливает IPARAMNUM
     *  @param val java.lang.Long
     */
    public void setIPARAMNUM(Long val)
    {
        // Sort key of the named query, so rows arrive in ascending parameter number.
        IPARAMNUM = val;
    }
    
    /** Возвращает CPARAMDESCR
     *  @return java.lang.String
     */
    @Column(name="CPARAMDESCR", length=250)
    public String getCPARAMDESCR()
    {
        return CPARAMDESCR;
    }
    
    
    /** Устанавливает CPARAMDESCR
     *  @param val java.lang.String
     */
    public void setCPARAMDESCR(String val)
    {
        CPARAMDESCR = val;
    }
    
    /** Возвращает CPARAMDEFAULT
     *  @return java.lang.String
     */
    @Column(name="CPARAMDEFAULT", length=250)
    public String getCPARAMDEFAULT()
    {
        return CPARAMDEFAULT;
    }
    
    
    /** Устанавливает CPARAMDEFAULT
     *  @param val java.lang.String
     */
    public void setCPARAMDEFAULT(String val)
    {
        // Raw default text of up to 250 characters; nothing here parses it.
        CPARAMDEFAULT = val;
    }
    
    /** Возвращает CURSOR_ID
     *  @return java.lang.Long
     */
    @Column(name="CURSOR_ID", length=12)
    public Long getCURSOR_ID()
    {
        return CURSOR_ID;
    }
    
    
    /** Устанавливает CURSOR_ID
     *  @param val java.lang.Long
     */
    public void setCURSOR_ID(Long val)
    {
        CURSOR_ID = val;
    }
    
    /** Возвращает SAVE
     *  @return java.lang.String
     */
    @Column(name="SAVE", nullable=false, length=1)
    public String getSAVE()
    {
        // Declared non-null and one character wide.
        return SAVE;
    }
    
    
    /** Устанавливает SAVE
     *  @param val java.lang.String
     */
    public void setSAVE(String val)
    {
        SAVE = val;
    }
    
    /**
     * @return java.lang.String
     */
    @Transient @Column(name="CPARAMVALUE", nullable = false, length = 1)
    public String getCPARAMVALUE() { return CPARAMVALUE; }
    
    /**
     * @param CPARAMVALUE
     */
    public void setCPARAMVALUE(String CPARAMVALUE) { this.CPARAMVALUE = CPARAMVALUE; }
}
