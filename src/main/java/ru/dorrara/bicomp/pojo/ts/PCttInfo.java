/*
 * Maps one transaction row as a JPA entity whose columns are read and written through the getters,
 * because the @Id sits on a getter and so JPA uses property access rather than the fields. Each
 * column field backs one getter/setter pair and one column of the same name, and the comment
 * beside the field records that column's database type. With no @Table, the table name defaults to
 * the entity name, which is the unqualified class name PCttInfo. The setters only store what they
 * receive, so the sizes and NOT NULL marks beside the fields are not checked in this class.
 */
package ru.dorrara.bicomp.pojo.ts;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * JPA needs a public or protected no-argument constructor, and the implicit default one serves
 * here because no other constructor is declared.
 */
@Entity
public class PCttInfo implements Serializable{

    /**
     * Fixed at 1 so serialized instances stay readable; changing it makes objects serialized
     * earlier fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /* Поля */
    private Long    ITRANSACTIONID       ;//NUMBER(38)                    NOT NULL,
    private Long    IPAYERDOCNO          ;//NUMBER(38),
    /**
     * LocalDate carries no time of day, so only the calendar date is kept for this DATE column and
     * for DTRANSACTIONDATE below.
     */
    private LocalDate DPAYERDOCDATE        ;//DATE,
    private String  COPERATIONID         ;//VARCHAR2(32 CHAR),
    private LocalDate DTRANSACTIONDATE     ;//DATE                           NOT NULL,
    /**
     * BigDecimal keeps the amount exact; under the noted NUMBER(16,2) a value such as 1234.56
     * fits, with two digits after the point and at most 14 before it.
     */
    private BigDecimal MTRANSACTIONSUM      ;//NUMBER(16,2)                   NOT NULL,
    private String  CDOCINDEX            ;//VARCHAR2(25 CHAR),
    /**
     * The payer fields here, the payee fields below and the owner fields further down repeat one
     * set of personal id, INN, name, address and trade name; only payer and payee also carry an
     * account.
     */
    private String  CPAYER_PERSONALID    ;//VARCHAR2(25 CHAR),
    private String  CPAYER_ACC           ;//VARCHAR2(20 CHAR),
    private String  CPAYER_INN           ;//VARCHAR2(12 CHAR),
    private String  CPAYER_PERSONNAME    ;//VARCHAR2(70 CHAR),
    private String  CPAYER_PERSONADDRESS ;//VARCHAR2(140 CHAR),
    private String  CPAYER_TRADENAME     ;//VARCHAR2(140 CHAR),
    private String  CPAYEE_PERSONALID    ;//VARCHAR2(25 CHAR),
    private String  CPAYEE_ACC           ;//VARCHAR2(20 CHAR),
    private String  CPAYEE_INN           ;//VARCHAR2(12 CHAR),
    private String  CPAYEE_PERSONNAME    ;//VARCHAR2(70 CHAR),
    private String  CPAYEE_PERSONADDRESS ;//VARCHAR2(140 CHAR),
    private String  CPAYEE_TRADENAME     ;//VARCHAR2(140 CHAR),
    private String  CTRANSACTIONPURPOSE  ;//VARCHAR2(210 CHAR),
    private String  CREMITTANCEINFO      ;//VARCHAR2(140 CHAR),
    /**
     * The CCTTDEPTINFO_F1xxR values are short codes of 2 to 16 characters by their noted types,
     * held as strings so any leading zeros are kept as given.
     */
    private String  CCTTDEPTINFO_F101R   ;//VARCHAR2(2 CHAR),
    private String  CCTTDEPTINFO_F106R   ;//VARCHAR2(2 CHAR),
    private String  CCTTDEPTINFO_F107R   ;//VARCHAR2(10 CHAR),
    private String  CCTTDEPTINFO_F108R   ;//VARCHAR2(15 CHAR),
    private String  CCTTDEPTINFO_F109R   ;//VARCHAR2(10 CHAR),
    private String  CCTTDEPTINFO_F110R   ;//VARCHAR2(2 CHAR),
    private String  CCTTDEPTINFO_F111R   ;//VARCHAR2(11 CHAR),
    private String  CCTTDEPTINFO_F112R   ;//VARCHAR2(16 CHAR),
    private String  COWNER_PERSONALID    ;//VARCHAR2(25 CHAR),
    private String  COWNER_INN           ;//VARCHAR2(12 CHAR),
    private String  COWNER_PERSONNAME    ;//VARCHAR2(70 CHAR),
    private String  COWNER_PERSONADDRESS ;//VARCHAR2(140 CHAR),
    private String  COWNER_TRADENAME     ;//VARCHAR2(140 CHAR)

    @Id
    @Column(name = "ITRANSACTIONID", nullable = false, length = 38)
    public Long getITRANSACTIONID() { return ITRANSACTIONID; }
    public void setITRANSACTIONID(Long value) { this.ITRANSACTIONID = value; }

    /**
     * The length given here mirrors the size in the field's comment and is used when the schema is
     * generated from the mapping; the value itself is passed through unchanged.
     */
    @Column(name = "IPAYERDOCNO", length = 38)
    public Long getIPAYERDOCNO() { return IPAYERDOCNO; }
    public void setIPAYERDOCNO(Long value) { this.IPAYERDOCNO = value; }

    @Column(name = "DPAYERDOCDATE")
    public LocalDate getDPAYERDOCDATE() { return DPAYERDOCDATE; }
    public void setDPAYERDOCDATE(LocalDate value) { this.DPAYERDOCDATE = value; }

    @Column(name = "COPERATIONID", length = 32)
    public String getCOPERATIONID() { return COPERATIONID; }
    public void setCOPERATIONID(String value) { this.COPERATIONID = value; }

    /**
     * DTRANSACTIONDATE and MTRANSACTIONSUM are the only columns besides the identity mapped with
     * nullable = false, matching the NOT NULL beside their fields.
     */
    @Column(name = "DTRANSACTIONDATE", nullable = false)
    public LocalDate getDTRANSACTIONDATE() { return DTRANSACTIONDATE; }
    public void setDTRANSACTIONDATE(LocalDate value) { this.DTRANSACTIONDATE = value; }

    @Column(name = "MTRANSACTIONSUM", nullable = false, length = 16)
    public BigDecimal getMTRANSACTIONSUM() { return MTRANSACTIONSUM; }
    public void setMTRANSACTIONSUM(BigDecimal value) { this.MTRANSACTIONSUM = value; }

    /**
     * From here each String column's length repeats the CHAR size noted beside its field, for
     * example 25 for the personal ids, 12 for the INN columns and 20 for the accounts.
     */
    @Column(name = "CDOCINDEX", length = 25)
    public String getCDOCINDEX() { return CDOCINDEX; }
    public void setCDOCINDEX(String value) { this.CDOCINDEX = value; }

    @Column(name = "CPAYER_PERSONALID", length = 25)
    public String getCPAYER_PERSONALID() { return CPAYER_PERSONALID; }
    public void setCPAYER_PERSONALID(String value) { this.CPAYER_PERSONALID = value; }

    @Column(name = "CPAYER_ACC", length = 20)
    public String getCPAYER_ACC() { return CPAYER_ACC; }
    public void setCPAYER_ACC(String value) { this.CPAYER_ACC = value; }

    @Column(name = "CPAYER_INN", length = 12)
    public String getCPAYER_INN() { return CPAYER_INN; }
    public void setCPAYER_INN(String value) { this.CPAYER_INN = value; }

    @Column(name = "CPAYER_PERSONNAME", length = 70)
    public String getCPAYER_PERSONNAME() { return CPAYER_PERSONNAME; }
    public void setCPAYER_PERSONNAME(String value) { this.CPAYER_PERSONNAME = value; }

    /**
     * Addresses and trade names for payer, payee and owner all use length 140, while the person
     * names use 70.
     */
    @Column(name = "CPAYER_PERSONADDRESS", length = 140)
    public String getCPAYER_PERSONADDRESS() { return CPAYER_PERSONADDRESS; }
    public void setCPAYER_PERSONADDRESS(String value) { this.CPAYER_PERSONADDRESS = value; }

    @Column(name = "CPAYER_TRADENAME", length = 140)
    public String getCPAYER_TRADENAME() { return CPAYER_TRADENAME; }
    public void setCPAYER_TRADENAME(String value) { this.CPAYER_TRADENAME = value; }

    @Column(name = "CPAYEE_PERSONALID", length = 25)
    public String getCPAYEE_PERSONALID() { return CPAYEE_PERSONALID; }
    public void setCPAYEE_PERSONALID(String value) { this.CPAYEE_PERSONALID = value; }

    @Column(name = "CPAYEE_ACC", length = 20)
    public String getCPAYEE_ACC() { return CPAYEE_ACC; }
    public void setCPAYEE_ACC(String value) { this.CPAYEE_ACC = value; }

    @Column(name = "CPAYEE_INN", length = 12)
    public String getCPAYEE_INN() { return CPAYEE_INN; }
    public void setCPAYEE_INN(String value) { this.CPAYEE_INN = value; }

    @Column(name = "CPAYEE_PERSONNAME", length = 70)
    public String getCPAYEE_PERSONNAME() { return CPAYEE_PERSONNAME; }
    public void setCPAYEE_PERSONNAME(String value) { this.CPAYEE_PERSONNAME = value; }

    @Column(name = "CPAYEE_PERSONADDRESS", length = 140)
    public String getCPAYEE_PERSONADDRESS() { return CPAYEE_PERSONADDRESS; }
    public void setCPAYEE_PERSONADDRESS(String value) { this.CPAYEE_PERSONADDRESS = value; }

    @Column(name = "CPAYEE_TRADENAME", length = 140)
    public String getCPAYEE_TRADENAME() { return CPAYEE_TRADENAME; }
    public void setCPAYEE_TRADENAME(String value) { this.CPAYEE_TRADENAME = value; }

    /**
     * At 210 characters this purpose column is the longest text column in the entity.
     */
    @Column(name = "CTRANSACTIONPURPOSE", length = 210)
    public String getCTRANSACTIONPURPOSE() { return CTRANSACTIONPURPOSE; }
    public void setCTRANSACTIONPURPOSE(String value) { this.CTRANSACTIONPURPOSE = value; }

    @Column(name = "CREMITTANCEINFO", length = 140)
    public String getCREMITTANCEINFO() { return CREMITTANCEINFO; }
    public void setCREMITTANCEINFO(String value) { this.CREMITTANCEINFO = value; }

    /**
     * Like every setter here, these accept any string, so a code longer than its length, such as
     * three characters for this 2-character column, is only stopped once it reaches the database.
     */
    @Column(name = "CCTTDEPTINFO_F101R", length = 2)
    public String getCCTTDEPTINFO_F101R() { return CCTTDEPTINFO_F101R; }
    public void setCCTTDEPTINFO_F101R(String value) { this.CCTTDEPTINFO_F101R = value; }

    @Column(name = "CCTTDEPTINFO_F106R", length = 2)
    public String getCCTTDEPTINFO_F106R() { return CCTTDEPTINFO_F106R; }
    public void setCCTTDEPTINFO_F106R(String value) { this.CCTTDEPTINFO_F106R = value; }

    @Column(name = "CCTTDEPTINFO_F107R", length = 10)
    public String getCCTTDEPTINFO_F107R() { return CCTTDEPTINFO_F107R; }
    public void setCCTTDEPTINFO_F107R(String value) { this.CCTTDEPTINFO_F107R = value; }

    @Column(name = "CCTTDEPTINFO_F108R", length = 15)
    public String getCCTTDEPTINFO_F108R() { return CCTTDEPTINFO_F108R; }
    public void setCCTTDEPTINFO_F108R(String value) { this.CCTTDEPTINFO_F108R = value; }

    @Column(name = "CCTTDEPTINFO_F109R", length = 10)
    public String getCCTTDEPTINFO_F109R() { return CCTTDEPTINFO_F109R; }
    public void setCCTTDEPTINFO_F109R(String value) { this.CCTTDEPTINFO_F109R = value; }

    @Column(name = "CCTTDEPTINFO_F110R", length = 2)
    public String getCCTTDEPTINFO_F110R() { return CCTTDEPTINFO_F110R; }
    public void setCCTTDEPTINFO_F110R(String value) { this.CCTTDEPTINFO_F110R = value; }

    @Column(name = "CCTTDEPTINFO_F111R", length = 11)
    public String getCCTTDEPTINFO_F111R() { return CCTTDEPTINFO_F111R; }
    public void setCCTTDEPTINFO_F111R(String value) { this.CCTTDEPTINFO_F111R = value; }

    @Column(name = "CCTTDEPTINFO_F112R", length = 16)
    public String getCCTTDEPTINFO_F112R() { return CCTTDEPTINFO_F112R; }
    public void setCCTTDEPTINFO_F112R(String value) { this.CCTTDEPTINFO_F112R = value; }

    /**
     * The owner group has no account column, unlike the payer and payee groups, so it has five
     * properties where they have six.
     */
    @Column(name = "COWNER_PERSONALID", length = 25)
    public String getCOWNER_PERSONALID() { return COWNER_PERSONALID; }
    public void setCOWNER_PERSONALID(String value) { this.COWNER_PERSONALID = value; }

    @Column(name = "COWNER_INN", length = 12)
    public String getCOWNER_INN() { return COWNER_INN; }
    public void setCOWNER_INN(String value) { this.COWNER_INN = value; }

    @Column(name = "COWNER_PERSONNAME", length = 70)
    public String getCOWNER_PERSONNAME() { return COWNER_PERSONNAME; }
    public void setCOWNER_PERSONNAME(String value) { this.COWNER_PERSONNAME = value; }

    @Column(name = "COWNER_PERSONADDRESS", length = 140)
    public String getCOWNER_PERSONADDRESS() { return COWNER_PERSONADDRESS; }
    public void setCOWNER_PERSONADDRESS(String value) { this.COWNER_PERSONADDRESS = value; }

    @Column(name = "COWNER_TRADENAME", length = 140)
    public String getCOWNER_TRADENAME() { return COWNER_TRADENAME; }
    public void setCOWNER_TRADENAME(String value) { this.COWNER_TRADENAME = value; }

}
