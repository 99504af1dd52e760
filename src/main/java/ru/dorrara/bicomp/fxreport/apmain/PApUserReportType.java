/*
 * Holds one user's output settings for a single report type. The named query binds only the report
 * type id, while the user is taken from the database session context, so the same call returns
 * different rows for different logged-in users.
 */
package ru.dorrara.bicomp.fxreport.apmain;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedNativeQuery;

@Entity(name = "ru.dorrara.fxreport.apmain.PApUserReportType")
@NamedNativeQuery
( name = "ru.dorrara.fxreport.apmain.PApUserReportType",

        query =   "           SELECT report_id, generate_type, file_name, use_out_dir, "
                + "                 use_setup, printer_id "
                + "              FROM AP_User_Report_Type "
                + "               WHERE user_id = SYS_CONTEXT ('B21','IDUsr') "
                + "                  AND report_type_id = ?"
)
public class PApUserReportType implements Serializable
{
    private static final long serialVersionUID = 1L;

    // Declared non-null and used as the entity id, although the query filters on report_type_id
    // and not on this column.
    private Long REPORT_ID;
    // GENERATE_TYPE, USE_OUT_DIR and USE_SETUP are declared non-null single-character codes; this
    // class does not interpret them.
    private String GENERATE_TYPE;
    // Optional, up to 80 characters.
    private String FILE_NAME;
    private String USE_OUT_DIR;
    private String USE_SETUP;
    // Declared non-null, and at most three digits wide by its @Column length.
    private Long PRINTER_ID;
    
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
    
    /** Возвращает FILE_NAME
     *  @return java.lang.String
     */
    @Column(name="FILE_NAME", length=80)
    public String getFILE_NAME()
    {
        return FILE_NAME;
    }
    
    
    /** Устанавливает FILE_NAME
     *  @param val java.lang.String
     */
    public void setFILE_NAME(String val)
    {
        // Stored as given; no trimming or path handling happens here.
        FILE_NAME = val;
    }
    
    /** Возвращает USE_OUT_DIR
     *  @return java.lang.String
     */
    @Column(name="USE_OUT_DIR", nullable=false, length=1)
    public String getUSE_OUT_DIR()
    {
        // Returns the raw code; callers decide what its values mean.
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
    @Column(name="USE_SETUP", nullable=false, length=1)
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
}
