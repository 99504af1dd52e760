package ru.dorrara.bicomp.oradev.dba;

import java.io.Serializable;
import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * The entity name is given explicitly, so JPQL and lookups by entity name must use this string
 * rather than the simple class name.
 */
@Entity(name = "ru.dorrara.fxpdoc.cdcc.PDbaAuditTrail")
@Table(name = "DBA_AUDIT_TRAIL")
public class PDbaAuditTrail implements Serializable {

    private static final long serialVersionUID = 2072019112010l;

    /**
     * Mapping annotations sit on the getters, so JPA reads and writes rows through these accessors
     * rather than the fields. Field names mirror the column names.
     */
    private LocalDateTime TIMESTAMP;
    /**
     * Column lengths only affect schema generation. They do not truncate or validate values set
     * here.
     */
    private String OS_USERNAME;
    private String USERNAME;
    private String TERMINAL;
    private String OWNER;
    private String OBJ_NAME;
    private String ACTION_NAME;
    private String SES_ACTIONS;
    private Long SESSIONID;
    private Long STATEMENTID;
    private Long ENTRYID;

    /**
     * @return the TIMESTAMP
     */
    @Column(name = "TIMESTAMP")
    public LocalDateTime getTIMESTAMP() {
        return TIMESTAMP;
    }

    /**
     * @param val the TIMESTAMP to set
     */
    public void setTIMESTAMP(LocalDateTime val) {
        this.TIMESTAMP = val;
    }

    /**
     * @return the OS_USERNAME
     */
    @Column(name = "OS_USERNAME", length = 255)
    public String getOS_USERNAME() {
        return OS_USERNAME;
    }

    /**
     * @param val the OS_USERNAME to set
     */
    public void setOS_USERNAME(String val) {
        this.OS_USERNAME = val;
    }

    /**
     * @return the USERNAME
     */
    @Column(name = "USERNAME", length = 128)
    public String getUSERNAME() {
        return USERNAME;
    }

    /**
     * @param val the USERNAME to set
     */
    public void setUSERNAME(String val) {
        this.USERNAME = val;
    }

    /**
     * @return the TERMINAL
     */
    @Column(name = "TERMINAL", length = 255)
    public String getTERMINAL() {
        return TERMINAL;
    }

    /**
     * @param val the TERMINAL to set
     */
    public void setTERMINAL(String val) {
        this.TERMINAL = val;
    }

    /**
     * @return the OWNER
     */
    @Column(name = "OWNER", length = 128)
    public String getOWNER() {
        return OWNER;
    }

    /**
     * @param val the OWNER to set
     */
    public void setOWNER(String val) {
        this.OWNER = val;
    }

    /**
     * @return the OBJ_NAME
     */
    @Column(name = "OBJ_NAME", length = 128)
    public String getOBJ_NAME() {
        return OBJ_NAME;
    }

    /**
     * @param val the OBJ_NAME to set
     */
    public void setOBJ_NAME(String val) {
        this.OBJ_NAME = val;
    }

    /**
     * @return the ACTION_NAME
     */
    @Column(name = "ACTION_NAME", length = 28)
    public String getACTION_NAME() {
        return ACTION_NAME;
    }

    /**
     * @param val the ACTION_NAME to set
     */
    public void setACTION_NAME(String val) {
        this.ACTION_NAME = val;
    }

    /**
     * @return the SES_ACTIONS
     */
    @Column(name = "SES_ACTIONS", length = 19)
    public String getSES_ACTIONS() {
        return SES_ACTIONS;
    }

    /**
     * @param val the SES_ACTIONS to set
     */
    public void setSES_ACTIONS(String val) {
        this.SES_ACTIONS = val;
    }

    /**
     * @return the SESSIONID
     */
    @Id
    @Column(name = "SESSIONID", nullable = false, length = 0)
    public Long getSESSIONID() {
        return SESSIONID;
    }

    /**
     * @param val the SESSIONID to set
     */
    public void setSESSIONID(Long val) {
        this.SESSIONID = val;
    }

    /**
     * @return the STATEMENTID
     */
    @Id
    @Column(name = "STATEMENTID", nullable = false, length = 0)
    public Long getSTATEMENTID() {
        return STATEMENTID;
    }

    /**
     * @param val the STATEMENTID to set
     */
    public void setSTATEMENTID(Long val) {
        this.STATEMENTID = val;
    }

    /**
     * @return the ENTRYID
     */
    @Id
    @Column(name = "ENTRYID", nullable = false, length = 0)
    public Long getENTRYID() {
        return ENTRYID;
    }

    /**
     * @param val the ENTRYID to set
     */
    public void setENTRYID(Long val) {
        this.ENTRYID = val;
    }

}
