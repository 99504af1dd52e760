/*
 * Holds the current user's general report settings. The named query has no bind parameters: it
 * filters only by the user id read from the database session context, and it selects the five
 * columns that match the fields below.
 */
package ru.dorrara.bicomp.fxreport.apmain;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedNativeQuery;

/**
 * Unlike the per-report-type settings query, this one selects USE_OFFICE_TYPE and has no REPORT_ID
 * or FILE_NAME.
 */
@Entity(name = "ru.dorrara.fxreport.apmain.PApUserSetup")
@NamedNativeQuery
( name = "ru.dorrara.fxreport.apmain.PApUserSetup",

        query =   "           SELECT generate_type, use_out_dir, use_setup, printer_id, use_office_type"
                + "               FROM AP_User_Setup"
                + "               WHERE user_id = SYS_CONTEXT ('B21','IDUsr')"
)
public class PApUserSetup implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String GENERATE_TYPE;
    private String USE_OUT_DIR;
    // Nullable here, while the per-report-type row declares USE_SETUP non-null.
    private String USE_SETUP;
    // Serves as the entity id, so PRINTER_ID, not the user filter of the query, identifies the
    // row.
    private Long PRINTER_ID;
    // Single-character code that may be null; it is kept as raw text and not converted here.
    private String USE_OFFICE_TYPE;
    
    /** Возвращает GENERATE_TYPE
     *  @return java.lang.String
     */
    @Column(name="GENERATE_TYPE", nullable=false, length=1)
    public String getGENERATE_TYPE()
    {
        return GENERATE_TYPE;
    }
    
    
    /** Устанавливает GENERATE_TYPE
     *  @param val java.lang.String
     */
    public void setGENERATE_TYPE(String val)
    {
        GENERATE_TYPE = val;
    }
    
    /** Возвращает USE_OUT_DIR
     *  @return java.lang.String
     */
    @Column(name="USE_OUT_DIR", nullable=false, length=1)
    public String getUSE_OUT_DIR()
    {
        return USE_OUT_DIR;
    }
    
    
    /** Устанавливает USE_OUT_DIR
     *  @param val java.lang.String
     */
    public void setUSE_OUT_DIR(String val)
    {
        USE_OUT_DIR = val;
    }
    
    /** Возвращает USE_SETUP
     *  @return java.lang.String
     */
    @Column(name="USE_SETUP", length=1)
    public String getUSE_SETUP()
    {
        return USE_SETUP;
    }
    
    
    /** Устанавливает USE_SETUP
     *  @param val java.lang.String
     */
    public void setUSE_SETUP(String val)
    {
        USE_SETUP = val;
    }
    
    /** Возвращает PRINTER_ID
     *  @return java.lang.Long
     */
    @Id
    @Column(name="PRINTER_ID", nullable=false, length=3)
    public Long getPRINTER_ID()
    {
        return PRINTER_ID;
    }
    
    
    /** Устанавливает PRINTER_ID
     *  @param val java.lang.Long
     */
    public void setPRINTER_ID(Long val)
    {
        PRINTER_ID = val;
    }
    
    /** Возвращает USE_OFFICE_TYPE
     *  @return java.lang.String
     */
    @Column(name="USE_OFFICE_TYPE", length=1)
    public String getUSE_OFFICE_TYPE()
    {
        return USE_OFFICE_TYPE;
    }
    
    
    /** Устанавливает USE_OFFICE_TYPE
     *  @param val java.lang.String
     */
    public void setUSE_OFFICE_TYPE(String val)
    {
        USE_OFFICE_TYPE = val;
    }
}
