package ru.dorrara.bicomp.control.fxcglistpane;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Transient;

import ru.dorrara.bicomp.pojo.ts.ICatNum;
import ru.dorrara.db.entity.ProxyFor;

/*******************************************************************
 * Интерфейс для Pcg
 */
public interface IPcg extends ICatNum {

    //<editor-fold defaultstate="collapsed" desc="Category">

    /*******************************************************************
     * Get category table
     * <pre> getIOBCNUM </pre>
     *
     * @return Category
     */
    @Transient
    @ProxyFor(columnName = "IOBGCAT")
    default Long getIOBCNUM() {
        // IOBCNUM is an alias of IOBGCAT. It is @Transient, so it maps no column of its own, and
        // reading it returns the category value.
        return getIOBGCAT();
    }

    /**
     * Set category table
     * <pre> setIOBCNUM </pre>
     *
     * @param val Category value
     */
    default void setIOBCNUM(Long val) {
        // Writing IOBCNUM changes the category stored in IOBGCAT.
        setIOBGCAT(val);
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Category">

    /*******************************************************************
     * Get category table
     * <pre> getIOBGCAT </pre>
     *
     * @return Category
     */
    @Override
    @Id
    @Column(name = "IOBGCAT", nullable = false, length = 3)
    Long getIOBGCAT();

    /*******************************************************************
     * Get num category table
     * <pre> getIOBGNUM </pre>
     *
     * @return Category
     */
    @Override
    @Id
    @Column(name = "IOBGNUM", nullable = false, length = 5)
    Long getIOBGNUM();

    /**
     * Get name category
     * <pre> getCOBCNAME </pre>
     *
     * @return Name category
     */
    @Column(name = "COBCNAME", length = 128)
    String getCOBCNAME();

    /**
     * Set name category
     * <pre> setCOBCNAME </pre>
     *
     * @param val Category
     */
    void setCOBCNAME(String val);
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Group">

    /*******************************************************************
     * Get group
     * <pre> getCOBGNAME </pre>
     *
     * @return Group
     */
    @Column(name = "COBGNAME", length = 128)
    String getCOBGNAME();

    /*******************************************************************
     * Set group
     * <pre> setCOBGNAME </pre>
     *
     * @param val Group
     */
    void setCOBGNAME(String val);
    //</editor-fold>

}
