/*
 * JPA row for the marked choice list, holding two text columns and a ROWID that serves both as the
 * entity id and as the mark identifier.
 */
package ru.dorrara.bicomp.fxreport.apmain;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Transient;

import ru.dorrara.dataset.mark.MarkColumns;
import ru.dorrara.dataset.mark.RowIDMarkable;

/**
 * Names ROWID as the column that identifies marked rows.
 */
@MarkColumns(columns = "ROWID")
@Entity(name = "ru.dorrara.fxreport.apmain.PApMainLovMarkedRowid")
public class PApMainLovMarkedRowid extends RowIDMarkable implements Serializable
{
    private String C1;
    private String C2;
    private String ROWID;
    
    /** Возвращает C1
     *  @return java.lang.String
     */
    @Column(name="C1")
    public String getC1()
    {
        return C1;
    }
    
    
    /** Устанавливает C1
     *  @param val java.lang.String
     */
    public void setC1(String val)
    {
        C1 = val;
    }
    
    /** Возвращает C2
     *  @return java.lang.String
     */
    @Column(name="C2")
    public String getC2()
    {
        return C2;
    }
    
    
    /** Устанавливает C2
     *  @param val java.lang.String
     */
    public void setC2(String val)
    {
        C2 = val;
    }
    
    /** Возвращает ROWID
     *  @return java.lang.String
     */
    @Column(name="ROWID", nullable=false, insertable = false, updatable = false)
    @Id
    public String getROWID()
    {
        return ROWID;
    }
    
    
    /** Устанавливает ROWID
     *  @param val java.lang.String
     */
    public void setROWID(String val)
    {
        ROWID = val;
    }

    /**
     * Returns ROWID as the row's mark identifier.
     */
    @Transient public String getMarkRowID() { return getROWID(); }
    
    /**
     * Adds no logic of its own; it returns whatever the superclass reports.
     */
    @Override public boolean isMark() { return super.isMark(); }
}
