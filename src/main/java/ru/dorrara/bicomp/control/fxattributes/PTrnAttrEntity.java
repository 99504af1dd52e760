/*
 * Transaction attribute entity that adds INUM and IANUM to the inherited name, value and id. Both
 * are marked @Id, so together with the key fields of the interfaces they form a composite key.
 * FXAttributePane creates an instance for every form action and fills both numbers before opening
 * the form.
 */
package ru.dorrara.bicomp.control.fxattributes;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

import ru.dorrara.bicomp.table.PTrnAttr;

/**
 * POJO из таблицы S2005.TRN_XATTR
 * 
 */
@Entity(name = "ru.dorrara.fxattributes.PVTrnXattr")
public class PTrnAttrEntity extends PTrnAttr implements IPTrnAttrEdit {
    private Long INUM;
    private Long IANUM;

    @Id
    @Column(name = "INUM", nullable = false, length = 12)
    @Override
    public Long getINUM() {
        return INUM;
    }
    @Override
    public void setINUM(Long val) {
        this.INUM = val;
    }
    
    @Id
    @Column(name = "IANUM", nullable = false, length = 12)
    @Override
    public Long getIANUM() {
        return IANUM;
    }
    @Override
    public void setIANUM(Long val) {
        this.IANUM = val;
    }
    
}
