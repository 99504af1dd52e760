/*
 * Plain serializable bean for one row of a session list. Each of its ten fields starts as null and
 * is reached through a getter and a setter of the same name. The mapping annotations sit on the
 * getters rather than the fields, and three getters carry @Id, so instance, SID and serial number
 * together key a row. ViewLockersController loads lists of these rows into its grid data set. It
 * reads SID, SERIAL and INST_ID from the selected row to build its kill statement.
 */
package ru.dorrara.bicomp.oradev.oper_ul;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Id;

public class PLockers implements Serializable {

    //***********************************************************************************
    private static final long serialVersionUID = 6032019115803L;
    
    //***********************************************************************************

    private Long    INST_ID = null;

    private Long    SID = null;

    private Long    SERIAL = null;

    private String  USERNAME     = null;

    private String  MACHINE    = null;

    private String  ACTION = null;

    private Long    CTIME = null;

    private String  OSUSER           = null;
    
    private String  CLIENT_IDENTIFIER           = null;

    private String  MODULE           = null;    
    
   //*********** Блок геттеров ***********************

   @Id
   @Column(name="INST_ID")
   public Long getINST_ID() {
       return INST_ID; }


   @Id
   @Column(name="SID")
   public Long getSID() {
       return SID; }


   /**
    * The property is named SERIAL, while the getter maps it to the column SERIAL# with the
    * trailing #.
    */
   @Id
   @Column(name="SERIAL#")
   public Long getSERIAL() {
       return SERIAL; }

   
   @Column(name="USERNAME", length = 30)
   public String getUSERNAME() {
       return USERNAME; }


   @Column(name="MACHINE", length = 64)
   public String getMACHINE() {
       return MACHINE; }

   @Column(name="ACTION", length = 64)
   public String getACTION() {
       return ACTION; }

   /**
    * The grid's CTIME column shows this count through SecondsStringConverter instead of as a raw
    * Long.
    */
   @Column(name="CTIME", length = 0)
   public Long getCTIME() {
       return CTIME; }

   
   @Column(name="OSUSER", length = 30)
   public String getOSUSER() {
       return OSUSER; }

   @Column(name="CLIENT_IDENTIFIER", length = 64)
   public String getCLIENT_IDENTIFIER() {
       return CLIENT_IDENTIFIER; }

   @Column(name="MODULE", length = 64)
   public String getMODULE() {
       return MODULE; }

   
    //*********** Блок сеттеров ***********************

    public void setINST_ID(Long valc) {
        // Each setter stores its argument as given, null included, with no check or conversion.
        INST_ID = valc; }
    public void setSID(Long valc) {
        SID = valc; }
    public void setSERIAL(Long valc) {
        SERIAL = valc; }
    public void setUSERNAME(String valc) {
        USERNAME = valc; }
    public void setMACHINE(String valc) {
        MACHINE = valc; }
    public void setACTION(String valc) {
        ACTION = valc; }
    public void setCTIME(Long valc) {
        CTIME = valc; }
    public void setOSUSER(String valc) {
        OSUSER = valc; }
    public void setCLIENT_IDENTIFIER(String valc) {
        CLIENT_IDENTIFIER = valc; }
    public void setMODULE(String valc) {
        MODULE = valc; }
    
    
}
