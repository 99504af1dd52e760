/*
 * Serializable attribute row with an id, a name and a value, exposed through the attribute view
 * interface used by the attribute table.
 */
package ru.dorrara.bicomp.table;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Id;

import ru.dorrara.bicomp.control.fxattributes.IPTrnAttrView;

public class PTrnAttr implements Serializable, IPTrnAttrView {

    private static final long serialVersionUID = 1L;

    private Long ID_ATTR;
    private String CNAME;
    private String CVALUE;

    @Override
    @Id
    @Column(name = "ID_ATTR")
    public Long getID_ATTR() {
        return ID_ATTR;
    }

    @Override
    public void setID_ATTR(Long ID_ATTR) {
        this.ID_ATTR = ID_ATTR;
    }

    /**
     * The name column is excluded from inserts and updates, so writes through this mapping store
     * only the id and the value.
     */
    @Override
    @Column(name = "CNAME", nullable = false, length = 128, insertable = false, updatable = false)
    public String getCNAME() {
        return CNAME;
    }

    @Override
    public void setCNAME(String CNAME) {
        this.CNAME = CNAME;
    }

    @Override
    @Column(name = "CVALUE", length = 2000)
    public String getCVALUE() {
        return CVALUE;
    }

    @Override
    public void setCVALUE(String CVALUE) {
        this.CVALUE = CVALUE;
    }

}
