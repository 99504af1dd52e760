/*
 * JPA row for the marked choice list keyed by UID_ROW, which is both the entity id and the string
 * mark identifier; C1 and C2 are two plain text columns.
 */
package ru.dorrara.bicomp.fxreport.apmain;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Transient;

import ru.dorrara.dataset.mark.UMarkable;

@Entity(name = "ru.dorrara.fxreport.apmain.PApMainLovMarkedURow")
public class PApMainLovMarkedURow extends UMarkable implements Serializable
{
    private String C1;
    private String C2;
    private String UID_ROW;
    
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
    
    /** Возвращает UID_ROW
     *  @return java.lang.String
     */
    @Column(name="UID_ROW")
    @Id
    public String getUID_ROW()
    {
        return UID_ROW;
    }
    
    
    /** Устанавливает UID_ROW
     *  @param val java.lang.String
     */
    public void setUID_ROW(String val)
    {
        UID_ROW = val;
    }
    
    /**
     * Returns UID_ROW as the string mark identifier.
     */
    @Transient public String getMarkStringID() { return getUID_ROW(); }
    
    /**
     * Adds no logic of its own; it returns whatever the superclass reports.
     */
    @Override public boolean isMark() { return super.isMark(); }
}
