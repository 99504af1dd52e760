/*
 * JPA entity for a GTR row joined to category and group names through a named native query ordered
 * by category and number. The key is transaction number, transaction sub-number, category and
 * number. Category and number delegate to the inherited IOBGCAT and IOBGNUM properties instead of
 * local fields, so both column names read one value.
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
@Entity(name = "ru.dorrara.bicomp.table.PCatGrGtr")
@NamedNativeQuery(name = "ru.dorrara.bicomp.table.PCatGrGtr",
        query = "SELECT g.IGTRTRNNUM, g.IGTRTRNANUM, IGTRCAT, IGTRNUM, COBCNAME, COBGNAME from gtr g, obc c, obg n where (g.IGTRCAT = c.iobcnum and g.IGTRCAT = n.iobgcat and g.IGTRNUM = n.iobgnum) order by g.IGTRCAT, g.IGTRNUM")
@Table(name = "GTR")
@PrimaryKeyJoinColumns({
    // Joins IGTRTRNNUM and IGTRTRNANUM to ITRNNUM and ITRNANUM of the transaction row.
    @PrimaryKeyJoinColumn(name = "IGTRTRNNUM", referencedColumnName = "ITRNNUM"),
    @PrimaryKeyJoinColumn(name = "IGTRTRNANUM", referencedColumnName = "ITRNANUM")
})
public class PCatGrGtr extends Pcg {

    private static final long serialVersionUID = 1L;

    private Long IGTRTRNNUM;
    private Long IGTRTRNANUM;

    @Id
    @Column(name = "IGTRTRNNUM")
    public Long getIGTRTRNNUM() {
        return IGTRTRNNUM;
    }

    public void setIGTRTRNNUM(Long IGTRTRNNUM) {
        this.IGTRTRNNUM = IGTRTRNNUM;
    }

    @Id
    @Column(name = "IGTRTRNANUM")
    public Long getIGTRTRNANUM() {
        return IGTRTRNANUM;
    }

    public void setIGTRTRNANUM(Long IGTRTRNANUM) {
        this.IGTRTRNANUM = IGTRTRNANUM;
    }

    // The category lives in the parent as IOBGCAT. The annotation records that proxy, and the
    // setter writes the same value.
    @Id
    @Column(name = "IGTRCAT", length = 3)
    @ProxyColumns(columnNames = "IOBGCAT")
    public Long getIGTRCAT() {
        return getIOBGCAT();
    }

    public void setIGTRCAT(Long cat) {
        setIOBGCAT(cat);
    }

    @Id
    @Column(name = "IGTRNUM", length = 5)
    @ProxyColumns(columnNames = "IOBGNUM")
    public Long getIGTRNUM() {
        return getIOBGNUM();
    }

    public void setIGTRNUM(Long num) {
        setIOBGNUM(num);
    }
}
