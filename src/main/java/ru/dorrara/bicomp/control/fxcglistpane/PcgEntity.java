package ru.dorrara.bicomp.control.fxcglistpane;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedNativeQuery;

/*******************************************************************
 * Модель для объектов Pcg (OBG)
 */
@Entity(name = "ru.dorrara.bicomp.control.fxcglistpane.PcgEntity")
@NamedNativeQuery(
    name = "ru.dorrara.bicomp.control.fxcglistpane.PcgEntity",
    query = "SELECT OBG.IOBGCAT, OBG.IOBGNUM, OBC.COBCNAME, OBG.COBGNAME, OBC.IOBCNUM FROM OBG, OBC WHERE (OBG.IOBGCAT = OBC.IOBCNUM)")
public class PcgEntity extends Pcg {

    //<editor-fold defaultstate="collapsed" desc="Pcg: General">

    /*******************************************************************
     * Get IOBGCAT
     * <pre> getIOBGCAT </pre>
     *
     * @return IOBGCAT
     */
    @Override
    @Id
    @Column(name = "IOBGCAT", nullable = false, length = 3)
    public Long getIOBGCAT() {
        // The getters are redeclared so the entity class carries the key mapping. The query joins
        // OBG to OBC on the category, so the selected OBC.IOBCNUM equals IOBGCAT.
        return super.getIOBGCAT();
    }

    /**
     * Get IOBGNUM
     * <pre> getIOBGNUM </pre>
     *
     * @return IOBGNUM
     */
    @Override
    @Id
    @Column(name = "IOBGNUM", nullable = false, length = 5)
    public Long getIOBGNUM() {
        // IOBGNUM together with IOBGCAT forms the key, and this getter only delegates.
        return super.getIOBGNUM();
    }
    //</editor-fold>
}
