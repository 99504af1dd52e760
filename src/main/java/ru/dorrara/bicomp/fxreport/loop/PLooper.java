/*
 * Entity for one row of V_AP_Looper, a loop entry that ties a parent report (REPORT_TYPE_ID,
 * REPORT_ID) to a report printed in its loop. Looper gets these rows from the "report_list" output
 * of Get_Report_List and reads only ID, LOOP_REPORT_TYPE_ID, LOOP_REPORT_ID and LOOP_REPORT_NAME.
 * Mapping annotations sit on the getters, so persistence uses property access.
 */
package ru.dorrara.bicomp.fxreport.loop;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import ru.dorrara.db.entity.DBReturningValue;

/**
 * Класс сущности V_AP_LOOPER
 */
@Entity(name="ru.dorrara.fxap.print.PLooper" )
@Table(name="V_AP_Looper")
public class PLooper implements Serializable {
  
  private static final long serialVersionUID = 23022019151136L;

  private Long ID;
  private Long REPORT_TYPE_ID;
  private Long REPORT_ID;
  private Long LOOP_REPORT_TYPE_ID;
  private Long LOOP_REPORT_ID;
  private Long CURSOR_ID;
  private Long MESSAGE_FIELD;
  private Long FILE_NAME_FIELD;
  private Long NUM;
  
  private String LOOP_REPORT_TYPE_NAME;
  private String LOOP_REPORT_NAME;
  private String CURSOR_NAME;

  
  /**
   * ID is sent to Get_Data as "id" to select this entry's data.
   */
  @Id
  @Column(name="ID")
  @DBReturningValue
  public Long getID( ) {
     return ID;
  }
  
  public void setID(Long val) {
      ID = val;
  }

  
  @Column(name="REPORT_TYPE_ID")
  public Long getREPORT_TYPE_ID( ) {
     return REPORT_TYPE_ID;
  }
  
  public void setREPORT_TYPE_ID(Long val) {
      REPORT_TYPE_ID = val;
  }

  
  @Column(name="REPORT_ID")
  public Long getREPORT_ID( ) {
     return REPORT_ID;
  }
  
  public void setREPORT_ID(Long val) {
      REPORT_ID = val;
  }

  
  /**
   * A null value makes Looper skip printing for this entry.
   */
  @Column(name="LOOP_REPORT_TYPE_ID")
  public Long getLOOP_REPORT_TYPE_ID( ) {
     return LOOP_REPORT_TYPE_ID;
  }
  
  public void setLOOP_REPORT_TYPE_ID(Long val) {
      LOOP_REPORT_TYPE_ID = val;
  }

  
  @Column(name="LOOP_REPORT_ID")
  public Long getLOOP_REPORT_ID( ) {
     return LOOP_REPORT_ID;
  }
  
  public void setLOOP_REPORT_ID(Long val) {
      LOOP_REPORT_ID = val;
  }

  
  /**
   * This column is declared nullable=false, unlike every other column here.
   */
  @Column(name="CURSOR_ID", nullable=false)
  public Long getCURSOR_ID( ) {
     return CURSOR_ID;
  }
  
  public void setCURSOR_ID(Long val) {
      CURSOR_ID = val;
  }

  
  @Column(name="MESSAGE_FIELD")
  public Long getMESSAGE_FIELD( ) {
     return MESSAGE_FIELD;
  }
  
  public void setMESSAGE_FIELD(Long val) {
      MESSAGE_FIELD = val;
  }

  
  @Column(name="FILE_NAME_FIELD")
  public Long getFILE_NAME_FIELD( ) {
     return FILE_NAME_FIELD;
  }
  
  public void setFILE_NAME_FIELD(Long val) {
      FILE_NAME_FIELD = val;
  }

  
  @Column(name="NUM")
  public Long getNUM( ) {
     return NUM;
  }
  
  public void setNUM(Long val) {
      NUM = val;
  }

  
  /**
   * The three name columns are insertable=false and updatable=false, so JPA leaves them out of
   * INSERT and UPDATE statements.
   */
  @Column(name="LOOP_REPORT_TYPE_NAME", insertable=false, updatable=false)
  public String getLOOP_REPORT_TYPE_NAME( ) {
     return LOOP_REPORT_TYPE_NAME;
  }
  
  public void setLOOP_REPORT_TYPE_NAME(String val) {
      LOOP_REPORT_TYPE_NAME = val;
  }

  
  /**
   * Looper shows this value as the task title while the entry runs.
   */
  @Column(name="LOOP_REPORT_NAME", insertable=false, updatable=false)
  public String getLOOP_REPORT_NAME( ) {
     return LOOP_REPORT_NAME;
  }
  
  public void setLOOP_REPORT_NAME(String val) {
      LOOP_REPORT_NAME = val;
  }

  
  @Column(name="CURSOR_NAME", insertable=false, updatable=false)
  public String getCURSOR_NAME( ) {
     return CURSOR_NAME;
  }
  
  public void setCURSOR_NAME(String val) {
      CURSOR_NAME = val;
  }

  

}
