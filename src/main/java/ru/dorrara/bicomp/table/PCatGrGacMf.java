/*
 * JPA entity for a GAC_MF row, extended with category and group names through a named native
 * query. The query joins GAC_MF to the obc and obg tables on category and on category plus number,
 * and orders by both. The key is made of account, currency, IDSMR, category and number. Category
 * and number hold no fields of their own and go through the inherited IOBGCAT and IOBGNUM
 * properties. The query is registered under a name different from the entity name, so lookups must
 * use that name.
 */
package ru.dorrara.bicomp.table;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedNativeQuery;
import javax.persistence.PrimaryKeyJoinColumn;
import javax.persistence.PrimaryKeyJoinColumns;
import javax.persistence.Table;

import ru.dorrara.bicomp.control.fxcglistpane.Pcg;
import ru.dorrara.db.entity.ProxyColumns;

/**
 * Сущность - строка таблицы
 */
@Entity(name = "ru.dorrara.bicomp.table.PCatGrGacMf")
@NamedNativeQuery(name = "ru.dorrara.fxpdoc.get_acc_lov.PGacMf",
        query = "SELECT g.CGACACC, g.CGACCUR, g.IDSMR, IGACCAT, IGACNUM, COBCNAME, COBGNAME from gac_mf g, obc c, obg n where (g.IGACCAT = c.iobcnum and g.IGACCAT = n.iobgcat and g.IGACNUM = n.iobgnum) order by g.IGACCAT, g.IGACNUM")
@Table(name = "GAC_MF")
@PrimaryKeyJoinColumns({
    // Links this row's account, currency and IDSMR to CACCACC, CACCCUR and IDSMR of the referenced
    // row.
    @PrimaryKeyJoinColumn(name = "CGACACC", referencedColumnName = "CACCACC"),
    @PrimaryKeyJoinColumn(name = "CGACCUR", referencedColumnName = "CACCCUR"),
    @PrimaryKeyJoinColumn(name = "IDSMR", referencedColumnName = "IDSMR")
})

public class PCatGrGacMf extends Pcg {

    private static final long serialVersionUID = 1L;

    private String CGACACC;
    private String CGACCUR;
    private String IDSMR;

    @Id
    @Column(name = "CGACACC", nullable = false, length = 25)
    public String getCGACACC() {
        return CGACACC;
    }

    public void setCGACACC(String CGACACC) {
        this.CGACACC = CGACACC;
    }

    @Id
    @Column(name = "CGACCUR", nullable = false, length = 3)
    public String getCGACCUR() {
        return CGACCUR;
    }

    public void setCGACCUR(String CGACCUR) {
        this.CGACCUR = CGACCUR;
    }

    @Id
    @Column(name = "IDSMR", nullable = false, length = 3)
    public String getIDSMR() {
        return IDSMR;
    }

    public void setIDSMR(String IDSMR) {
        this.IDSMR = IDSMR;
    }

    // Reads and writes the inherited category, so GAC_MF's IGACCAT and the proxied IOBGCAT always
    // hold one value.
    @Id
    @Column(name = "IGACCAT", length = 3)
    @ProxyColumns(columnNames = "IOBGCAT")
    public Long getIGACCAT() {
        return getIOBGCAT();
    }

    public void setIGACCAT(Long iGACCAT) {
        setIOBGCAT(iGACCAT);
    }

    // Same delegation for the number, through the inherited IOBGNUM.
    @Id
    @Column(name = "IGACNUM", length = 5)
    @ProxyColumns(columnNames = "IOBGNUM")
    public Long getIGACNUM() {
        return getIOBGNUM();
    }

    public void setIGACNUM(Long IGACNUM) {
        setIOBGNUM(IGACNUM);
    }

}
