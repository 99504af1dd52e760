package ru.dorrara.bicomp.fxreport.apmain;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedNativeQuery;

import ru.dorrara.dataset.IRowMapper;

/**
 * Takes a single bind parameter, the cursor id. CURSOR_NAME is the Id, so one name is expected per
 * row.
 */
@Entity(name = "ru.dorrara.fxreport.apmain.PApCursorType")
@NamedNativeQuery
( name = "ru.dorrara.fxreport.apmain.PApCursorType",
  query = "select CURSOR_NAME, CURSOR_TEXT from AP_CURSOR_TYPE WHERE Cursor_ID = ?"

)
public class PApCursorType implements Serializable, IRowMapper<PApCursorType>
{
    private String CURSOR_NAME;
    private String CURSOR_TEXT;
    
    /** Возвращает CURSOR_NAME
     *  @return java.lang.String
     */
    @Id
    @Column(name="CURSOR_NAME", length=2000)
    public String getCURSOR_NAME()
    {
        return CURSOR_NAME;
    }
    
    
    /** Устанавливает CURSOR_NAME
     *  @param val java.lang.String
     */
    public void setCURSOR_NAME(String val)
    {
        CURSOR_NAME = val;
    }
    
    /** Возвращает CURSOR_TEXT
     *  @return java.lang.String
     */
    @Column(name="CURSOR_TEXT")
    public String getCURSOR_TEXT()
    {
        return CURSOR_TEXT;
    }
    
    
    /** Устанавливает CURSOR_TEXT
     *  @param val java.lang.String
     */
    public void setCURSOR_TEXT(String val)
    {
        CURSOR_TEXT = val;
    }
    
    /**
     * @param rs      The <code>ResultSet</code> to map (pre-initialized for the current row)
     * @param rowNum  The number of the current row
     * @return ссылка на себя
     * @throws SQLException
     */
    @Override public PApCursorType mapRow(ResultSet rs, int rowNum) throws SQLException
    {
        // Fills and returns this same instance rather than a new one. Reusing one mapper object
        // for several rows overwrites earlier results. Column labels must match the query's select
        // list.
        setCURSOR_NAME(rs.getString("CURSOR_NAME"));
        setCURSOR_TEXT(rs.getString("CURSOR_TEXT"));
        
        return this;
    }
}
