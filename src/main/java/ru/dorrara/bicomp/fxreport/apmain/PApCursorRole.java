package ru.dorrara.bicomp.fxreport.apmain;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedNativeQuery;
import javax.persistence.Transient;

/**
 * Parameters in order are report type id, then report id. Rows come sorted by cursor number.
 */
@Entity(name = "ru.dorrara.fxreport.apmain.PApCursorRole")
@NamedNativeQuery
( name = "ru.dorrara.fxreport.apmain.PApCursorRole",
   query = "SELECT CURSOR_NUM, USE_RESET, USE_RESUME FROM AP_CURSOR_ROLE WHERE Report_Type_Id=? and Report_Id=? ORDER BY Cursor_Num"
)
public class PApCursorRole implements Serializable
{
    // Used as the Id, but it is unique only within one report's rows.
    private Long CURSOR_NUM;
    private String USE_RESET;
    private String USE_RESUME;
    
    /** Возвращает CURSOR_NUM
     *  @return java.lang.Long
     */
    @Column(name="CURSOR_NUM", nullable=false, length=12)
    @Id public Long getCURSOR_NUM()
    {
        return CURSOR_NUM;
    }
    
    
    /** Устанавливает CURSOR_NUM
     *  @param val java.lang.Long
     */
    public void setCURSOR_NUM(Long val)
    {
        CURSOR_NUM = val;
    }
    
    /** Возвращает USE_RESET
     *  @return java.lang.String
     */
    @Column(name="USE_RESET", length=1)
    public String getUSE_RESET()
    {
        return USE_RESET;
    }
    
    
    /** Устанавливает USE_RESET
     *  @param val java.lang.String
     */
    public void setUSE_RESET(String val)
    {
        USE_RESET = val;
    }
    
    /** Возвращает USE_RESUME
     *  @return java.lang.String
     */
    @Column(name="USE_RESUME", length=1)
    public String getUSE_RESUME()
    {
        return USE_RESUME;
    }
    
    
    /** Устанавливает USE_RESUME
     *  @param val java.lang.String
     */
    public void setUSE_RESUME(String val)
    {
        USE_RESUME = val;
    }
    
    /**
     * Возвращает установлен ли флаг USE_RESET
     * @return <code>true</code> - установлен ("Y"), <code>false</code> - не установлен
     */
    @Transient public boolean isReset()
    {
        // Only an exact "Y" counts. Null, "N" or "y" give false.
        return "Y".equals(getUSE_RESET());
    }
    
    /**
     * Возвращает установлен ли флаг USE_RESUME
     * @return <code>true</code> - установлен ("Y"), <code>false</code> - не установлен
     */
    @Transient public boolean isResume()
    {
        // Only an exact "Y" counts. Null, "N" or "y" give false.
        return "Y".equals(getUSE_RESUME());
    }
}
