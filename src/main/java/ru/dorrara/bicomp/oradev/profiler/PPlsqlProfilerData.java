/*
 * Entity mapped to the PLSQL_PROFILER_DATA table, each row keyed by RUNID, UNIT_NUMBER and LINE#
 * together, with occurrence, time and spare counters as the other columns. Beside the columns it
 * carries two values filled only through setters: a PPlsqlProfilerUnit reference and a text
 * string. Every getter outside the table is @Transient, which keeps it out of the column mapping.
 * getTOTAL_TIME_SEC rescales TOTAL_TIME and getUNIT_NAME reads through the attached unit; both
 * return null when their source is null.
 */
package ru.dorrara.bicomp.oradev.profiler;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import ru.dorrara.db.entity.ProxyFor;

@Entity(name= "ru.dorrara.bicomp.oradev.profiler.PPlsqlProfilerData")
@Table(name= "PLSQL_PROFILER_DATA")
public class PPlsqlProfilerData implements Serializable {

    //***********************************************************************************
    private static final long serialVersionUID = 2112018163921L;
    //***********************************************************************************

    private Long     RUNID        = null;

    private Long     UNIT_NUMBER  = null;

    private Long     LINE         = null;

    private Long     TOTAL_OCCUR  = null;

    private Long     TOTAL_TIME   = null;

    private Long     MIN_TIME     = null;

    private Long     MAX_TIME     = null;

    private Long     SPARE1       = null;

    private Long     SPARE2       = null;

    private Long     SPARE3       = null;

    private Long     SPARE4       = null;
    
    /**
     * Not a column; it stays null until setUNIT attaches a unit, and getUNIT_NAME depends on it.
     */
    private PPlsqlProfilerUnit UNIT = null;
    
    /**
     * Set only from outside through setLINE_TEXT. It has no explicit initializer, but as an object
     * field it starts as null like the others.
     */
    private String LINE_TEXT;

   //*********** Блок геттеров ***********************

   @Id
   @Column(name="RUNID", nullable=false)
   public Long getRUNID() {
       return RUNID; }


   @Id
   @Column(name="UNIT_NUMBER", nullable=false)
   public Long getUNIT_NUMBER() {
       return UNIT_NUMBER; }


   /**
    * The property is named LINE, while the getter maps it to the column LINE# with the trailing #.
    */
   @Id
   @Column(name="LINE#", nullable=false)
   public Long getLINE() {
       return LINE; }

   
   @Column(name="TOTAL_OCCUR")
   public Long getTOTAL_OCCUR() {
       return TOTAL_OCCUR; }

   @Column(name="TOTAL_TIME")
   public Long getTOTAL_TIME() {
       return TOTAL_TIME; }

   @Column(name="MIN_TIME")
   public Long getMIN_TIME() {
       return MIN_TIME; }

   @Column(name="MAX_TIME")
   public Long getMAX_TIME() {
       return MAX_TIME; }

   @Column(name="SPARE1")
   public Long getSPARE1() {
       return SPARE1; }

   @Column(name="SPARE2")
   public Long getSPARE2() {
       return SPARE2; }

   @Column(name="SPARE3")
   public Long getSPARE3() {
       return SPARE3; }

   @Column(name="SPARE4")
   public Long getSPARE4() {
       return SPARE4; }

   
    //*********** Блок сеттеров ***********************

    public void setRUNID(Long valc) {
        RUNID = valc; }
    public void setUNIT_NUMBER(Long valc) {
        UNIT_NUMBER = valc; }
    public void setLINE(Long valc) {
        LINE = valc; }
    public void setTOTAL_OCCUR(Long valc) {
        TOTAL_OCCUR = valc; }
    public void setTOTAL_TIME(Long valc) {
        TOTAL_TIME = valc; }
    public void setMIN_TIME(Long valc) {
        MIN_TIME = valc; }
    public void setMAX_TIME(Long valc) {
        MAX_TIME = valc; }
    public void setSPARE1(Long valc) {
        SPARE1 = valc; }
    public void setSPARE2(Long valc) {
        SPARE2 = valc; }
    public void setSPARE3(Long valc) {
        SPARE3 = valc; }
    public void setSPARE4(Long valc) {
        SPARE4 = valc; }
    
    @Transient
    @ProxyFor(columnName = "TOTAL_TIME")
    public BigDecimal getTOTAL_TIME_SEC() {
        return TOTAL_TIME == null ? null : BigDecimal.valueOf(TOTAL_TIME, 9);
    }
    
    @Transient
    public PPlsqlProfilerUnit getUNIT() {
        return UNIT;
    }

    public void setUNIT(PPlsqlProfilerUnit val) {
        this.UNIT = val;
    }

    /**
     * Returns null both when no unit is attached and when the unit's own name is null, so a caller
     * cannot tell the two cases apart.
     */
    @Transient
    public String getUNIT_NAME() {
        return UNIT == null ? null : UNIT.getUNIT_NAME();
    }

    @Transient
    public String getLINE_TEXT() {
        return LINE_TEXT;
    }

    public void setLINE_TEXT(String LINE_TEXT) {
        this.LINE_TEXT = LINE_TEXT;
    }        
    
    
}
