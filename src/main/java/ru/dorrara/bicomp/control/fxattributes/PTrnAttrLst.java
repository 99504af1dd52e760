/*
 * Row of the V_TRN_ATTR_LST view, carrying an attribute id and its name. ID_ATTR is the key, and
 * CNAME is non-null and up to 128 characters.
 */
package ru.dorrara.bicomp.control.fxattributes;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

@Table(name = "V_TRN_ATTR_LST")
public class PTrnAttrLst {
    private Long ID_ATTR;
    private String CNAME;

    @Id
    @Column(name = "ID_ATTR")
    public Long getID_ATTR() {
        return ID_ATTR;
    }

    public void setID_ATTR(Long ID_ATTR) {
        this.ID_ATTR = ID_ATTR;
    }

    @Column(name = "CNAME", nullable = false, length = 128)
    public String getCNAME() {
        return CNAME;
    }

    public void setCNAME(String CNAME) {
        this.CNAME = CNAME;
    }
}
