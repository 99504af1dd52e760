/*
 * Entity filled by a named native query over USR rather than by a mapped table: each row gives a
 * login name (the key), full name, position, office phone, and a derived short position. The query
 * name and the entity name are both the full class name. SHORT_POSITION is computed by the query,
 * so it has no column in USR itself.
 */
package ru.dorrara.bicomp.lov.usr;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedNativeQuery;

/**
 * Пользователи банка (USR); SHORT_POSITION - должность, сокращённая до 30 знаков
 */
@NamedNativeQuery(
    name = "ru.dorrara.bicomp.lov.usr.PUsr",
    query = "SELECT CUSRLOGNAME, CUSRNAME, CUSRPOSITION, CUSROFFPHONE, SUBSTR(CUSRPOSITION, 1, 30) SHORT_POSITION FROM USR"
)
@Entity(name = "ru.dorrara.bicomp.lov.usr.PUsr")
public class PUsr implements Serializable {
    private static final long serialVersionUID = 1L;

    private String CUSRLOGNAME;
    private String CUSRNAME;
    private String CUSRPOSITION;
    private String CUSROFFPHONE;
    private String SHORT_POSITION;

    /**
     * Login name is the key; the native query returns it under the same column name so rows map to
     * this property.
     */
    @Id
    @Column(name = "CUSRLOGNAME", nullable = false, length = 30)
    public String getCUSRLOGNAME() {
        return CUSRLOGNAME;
    }

    public void setCUSRLOGNAME(String val) {
        CUSRLOGNAME = val;
    }

    @Column(name = "CUSRNAME", length = 100)
    public String getCUSRNAME() {
        return CUSRNAME;
    }

    public void setCUSRNAME(String val) {
        CUSRNAME = val;
    }

    @Column(name = "CUSRPOSITION", length = 250)
    public String getCUSRPOSITION() {
        return CUSRPOSITION;
    }

    public void setCUSRPOSITION(String val) {
        CUSRPOSITION = val;
    }

    @Column(name = "CUSROFFPHONE", length = 30)
    public String getCUSROFFPHONE() {
        return CUSROFFPHONE;
    }

    public void setCUSROFFPHONE(String val) {
        CUSROFFPHONE = val;
    }

    /**
     * Filled from the query's SUBSTR alias: the first 30 characters of CUSRPOSITION, so a
     * 45-character position arrives cut to 30 and a null position stays null.
     */
    @Column(name = "SHORT_POSITION", length = 30)
    public String getSHORT_POSITION() {
        return SHORT_POSITION;
    }

    public void setSHORT_POSITION(String val) {
        SHORT_POSITION = val;
    }
}
