/*
 * Read-only entity that loads the constraints of one attribute type by ID_ATTR through a native
 * query on TRN_ATTR_LST: type, format, regular expression and multi-value flag. CSTMT carries the
 * cList text only when its LOB length is between 10 and 4000 characters; otherwise it is null.
 * DBMS_LOB.SubStr caps it at 4000, which matches the column length declared on getCSTMT.
 * is_MultiValue turns the stored flag into a boolean.
 */
package ru.dorrara.bicomp.control.fxattributes;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedNativeQuery;
import javax.persistence.Transient;

import ru.dorrara.db.DBUniqueResult;
import ru.dorrara.db.entity.ProxyFor;

/**
 * POJO
 * Для извлечения ограничений типа реквизита проводки
 * 
 */
@Entity(name = "ru.dorrara.fxpdoc.control.PTrnAttrLstMeta")
@NamedNativeQuery(name="ru.dorrara.fxpdoc.control.PTrnAttrLstMeta", query="SELECT ID_ATTR, CTYPE, CFORMAT, CREGULAR, CMULTI_VALUE,"
+ "CASE WHEN DBMS_LOB.GetLength (cList) BETWEEN 10 AND 4000 THEN DBMS_LOB.SubStr (cList, 4000) ELSE NULL END AS CSTMT "
        + "FROM TRN_ATTR_LST WHERE ID_ATTR = ?")
public class PTrnAttrConstraints extends DBUniqueResult<PTrnAttrConstraints> implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long ID_ATTR; //ид реквизита
    private String CTYPE; //тип реквизита
    private String CFORMAT; //формат
    private String CREGULAR; //регулярное выражение
    private String CSTMT; //селект в случае, когда в cList является запросом
    private String CMULTI_VALUE; //возможность ввода лова как простого значения

    public PTrnAttrConstraints() {
    }

    @Id
    @Column(name = "ID_ATTR", nullable = false, length = 6)
    public Long getID_ATTR() {
        return ID_ATTR;
    }

    public void setID_ATTR(Long val) {
        this.ID_ATTR = val;
    }

    @Column(name = "CTYPE", nullable = false, length = 1)
    public String getCTYPE() {
        return CTYPE;
    }

    public void setCTYPE(String val) {
        this.CTYPE = val;
    }

    @Column(name = "CFORMAT", length = 38)
    public String getCFORMAT() {
        return CFORMAT;
    }

    public void setCFORMAT(String val) {
        this.CFORMAT = val;
    }

    @Column(name = "CREGULAR", length = 2000)
    public String getCREGULAR() {
        return CREGULAR;
    }

    public void setCREGULAR(String val) {
        this.CREGULAR = val;
    }

    @Column(name = "CSTMT", length = 4000)
    public String getCSTMT() {
        return CSTMT;
    }

    public void setCSTMT(String val) {
        this.CSTMT = val;
    }

    @Column(name = "CMULTI_VALUE", length = 38)
    public String getCMULTI_VALUE() {
        return CMULTI_VALUE;
    }

    public void setCMULTI_VALUE(String val) {
        this.CMULTI_VALUE = val;
    }

    @Transient
    @ProxyFor(columnName = "CMULTI_VALUE")
    public boolean is_MultiValue() {
        // True only for exactly "Y". A null or any other value gives false. As a @Transient getter
        // it is not mapped as a column of its own.
        return "Y".equals(this.CMULTI_VALUE);
    }

}
