/*
 * Entity mapped to PLSQL_PROFILER_RUNS, each row keyed by RUNID alone, with owner, date, comments,
 * total time, a related run id and system information. It declares one named stored procedure
 * query, registered under the name delete. Getters carry the column mapping and setters store
 * values as given. getRUN_TOTAL_TIME_SEC is a @Transient view derived from RUN_TOTAL_TIME.
 */
package ru.dorrara.bicomp.oradev.profiler;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedStoredProcedureQueries;
import javax.persistence.NamedStoredProcedureQuery;
import javax.persistence.Table;
import javax.persistence.Transient;

import ru.dorrara.db.entity.ProxyFor;

@Entity(name= "ru.dorrara.bicomp.oradev.profiler.PPlsqlProfilerRuns")
@Table(name= "PLSQL_PROFILER_RUNS")
@NamedStoredProcedureQueries
    ({
        @NamedStoredProcedureQuery(
            name  = "delete",
            procedureName = "$PL/SQL$"
         )
     })

public class PPlsqlProfilerRun implements Serializable {

    //***********************************************************************************
    private static final long serialVersionUID = 2112018145150L;
    //***********************************************************************************

    private Long   RUNID            = null;

    private String RUN_OWNER        = null;

    // A LocalDateTime, so the run date carries no time zone or offset.
    private LocalDateTime RUN_DATE        = null;

    private String RUN_COMMENT      = null;

    // Kept as a raw Long count; its scaled BigDecimal form is computed on each call to
    // getRUN_TOTAL_TIME_SEC and is never stored.
    private Long   RUN_TOTAL_TIME        = null;

    private Long   RELATED_RUN      = null;

    private String RUN_SYSTEM_INFO  = null;

    private String RUN_COMMENT1     = null;

    private String SPARE1           = null;

   //*********** Блок геттеров ***********************

   @Id
   @Column(name="RUNID", nullable=false)
   public Long getRUNID() {
       return RUNID; }


   @Column(name="RUN_OWNER", length = 32)
   public String getRUN_OWNER() {
       return RUN_OWNER; }


   @Column(name="RUN_DATE")
   public LocalDateTime getRUN_DATE() {
       return RUN_DATE; }

    
   @Column(name="RUN_COMMENT", length = 2047)
   public String getRUN_COMMENT() {
       return RUN_COMMENT; }

   @Column(name="RUN_TOTAL_TIME")
   public Long getRUN_TOTAL_TIME() {
       return RUN_TOTAL_TIME; }

   @Column(name="RELATED_RUN")
   public Long getRELATED_RUN() {
       return RELATED_RUN; }

   @Column(name="RUN_SYSTEM_INFO", length = 2047)
   public String getRUN_SYSTEM_INFO() {
       return RUN_SYSTEM_INFO; }

   @Column(name="RUN_COMMENT1", length = 2047)
   public String getRUN_COMMENT1() {
       return RUN_COMMENT1; }

   @Column(name="SPARE1", length = 256)
   public String getSPARE1() {
       return SPARE1; }

   
    //*********** Блок сеттеров ***********************

    public void setRUNID(Long valc) {
        RUNID = valc; }
    public void setRUN_OWNER(String valc) {
        RUN_OWNER = valc; }
    public void setRUN_DATE(LocalDateTime val) {
        RUN_DATE = val; }
    public void setRUN_COMMENT(String valc) {
        RUN_COMMENT = valc; }
    public void setRUN_TOTAL_TIME(Long valc) {
        RUN_TOTAL_TIME = valc; }
    public void setRELATED_RUN(Long valc) {
        RELATED_RUN = valc; }
    public void setRUN_SYSTEM_INFO(String valc) {
        RUN_SYSTEM_INFO = valc; }
    public void setRUN_COMMENT1(String valc) {
        RUN_COMMENT1 = valc; }
    public void setSPARE1(String valc) {
        SPARE1 = valc; }
    
    // Same nine-place rescale as the data entity: a RUN_TOTAL_TIME of 123456789012 gives
    // 123.456789012, and a null total gives null rather than zero.
    @Transient
    @ProxyFor(columnName = "RUN_TOTAL_TIME")
    public BigDecimal getRUN_TOTAL_TIME_SEC() {
        return RUN_TOTAL_TIME == null ? null : BigDecimal.valueOf(RUN_TOTAL_TIME, 9);
    }
    
}
