/*
 * JPA entity for rows of V_TRN_XATTR, extending PTrnAttr and exposing its two-part key through the
 * IPTrnAttrEdit getters and setters. The key columns INUM and IANUM are mapped on the getters, so
 * the properties are read and written through them.
 */
package ru.dorrara.bicomp.table;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.PrimaryKeyJoinColumn;
import javax.persistence.PrimaryKeyJoinColumns;
import javax.persistence.Table;

import ru.dorrara.bicomp.control.fxattributes.IPTrnAttrEdit;

/**
 * Version слоя атрибутов.
 */
@Entity (name = "ru.dorrara.bicomp.table.PVTrnXAttr")
@Table (name = "V_TRN_XATTR")
@PrimaryKeyJoinColumns ({
    // The pair of key columns here point at ITRNNUM and ITRNANUM, so a row matches the parent
    // record with the same number and attribute number.
    @PrimaryKeyJoinColumn (name = "INUM", referencedColumnName = "ITRNNUM"),
    @PrimaryKeyJoinColumn (name = "IANUM", referencedColumnName = "ITRNANUM")
})
public class PVTrnXAttr extends PTrnAttr implements IPTrnAttrEdit {

    private static final long serialVersionUID = 1L;

    private Long INUM;
    private Long IANUM;

    /**
     * Номер версии.
     */
    @Override
    @Id
    @Column (name = "INUM")
    public Long getINUM() {
        return INUM;
    }

    @Override
    public void setINUM(Long INUM) {
        this.INUM = INUM;
    }

    /**
     * Номер атрибута версии.
     */
    @Override
    @Id
    @Column (name = "IANUM")
    public Long getIANUM() {
        return IANUM;
    }

    @Override
    public void setIANUM(Long IANUM) {
        this.IANUM = IANUM;
    }

}
