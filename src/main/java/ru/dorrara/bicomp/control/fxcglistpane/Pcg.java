package ru.dorrara.bicomp.control.fxcglistpane;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Id;

/*******************************************************************
 * Модель для объектов Pcg (OBG)
 */
public class Pcg implements IPcg, Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable while the fields stay
     * unchanged. equals and hashCode are not overridden, so list lookups compare instances.
     */
    private static final long serialVersionUID = 1L;
    //<editor-fold defaultstate="collapsed" desc="Field">

    private Long IOBGCAT;

    private Long IOBGNUM;

    private String COBCNAME;

    private String COBGNAME;
    //</editor-fold>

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
        return IOBGCAT;
    }

    /**
     * Set IOBGCAT value
     * <pre> setIOBGCAT </pre>
     *
     * @param val IOBGCAT
     */
    @Override
    public void setIOBGCAT(Long val) {
        IOBGCAT = val;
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
        return IOBGNUM;
    }

    /**
     * Set IOBGNUM value
     * <pre> setIOBGNUM </pre>
     *
     * @param val IOBGNUM
     */
    @Override
    public void setIOBGNUM(Long val) {
        IOBGNUM = val;
    }

    /**
     * Get COBCNAME
     * <pre> getCOBCNAME </pre>
     *
     * @return Name OBG
     */
    @Override
    @Column(name = "COBCNAME", length = 128, insertable = false, updatable = false)
    public String getCOBCNAME() {
        // The names come from the joined query and are never inserted or updated.
        return COBCNAME;
    }

    /**
     * Set COBCNAME value
     * <pre> setCOBCNAME </pre>
     *
     * @param val Name OBG value
     */
    @Override
    public void setCOBCNAME(String val) {
        COBCNAME = val;
    }

    /**
     * Get COBGNAME
     * <pre> getCOBGNAME </pre>
     *
     * @return COBGNAME
     */
    @Override
    @Column(name = "COBGNAME", length = 128, insertable = false, updatable = false)
    public String getCOBGNAME() {
        return COBGNAME;
    }

    /**
     * Set COBGNAME value
     * <pre> setCOBGNAME </pre>
     *
     * @param val COBGNAME value
     */
    @Override
    public void setCOBGNAME(String val) {
        COBGNAME = val;
    }
    //</editor-fold>

    /**
     * toString
     * <pre> toString </pre>
     *
     * @return строковое отображение
     */
    @Override
    public String toString() {
        // For example "{iObgCat=12, iObgNum=345}". A null part prints as "null".
        return String.format("{iObgCat=%d, iObgNum=%d}", getIOBGCAT(), getIOBGNUM());
    }
}
