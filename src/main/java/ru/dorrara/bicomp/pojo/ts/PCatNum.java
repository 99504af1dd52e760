/*
 * Holds a pair of required numbers as a JPA entity keyed by both; the Java properties IOBGCAT and
 * IOBGNUM map to columns named ICAT and INUM.
 */
package ru.dorrara.bicomp.pojo.ts;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public class PCatNum implements ICatNum, Serializable
{
    private static final long serialVersionUID = 1L;

    private Long IOBGCAT;
    private Long IOBGNUM;

    /**
     * JPA needs this empty constructor; ICatNum.toTabCatNum uses the two-argument one.
     */
    public PCatNum()
    {
    }

    public PCatNum(Long IOBGCAT, Long IOBGNUM)
    {
        this.IOBGCAT = IOBGCAT;
        this.IOBGNUM = IOBGNUM;
    }

    @Override
    @Id
    @Column(name = "ICAT", nullable = false, length = 3)
    public Long getIOBGCAT()
    {
        return IOBGCAT;
    }

    @Override
    public void setIOBGCAT(Long val)
    {
        IOBGCAT = val;
    }

    @Override
    @Id
    @Column(name = "INUM", nullable = false, length = 5)
    public Long getIOBGNUM()
    {
        return IOBGNUM;
    }

    @Override
    public void setIOBGNUM(Long val)
    {
        IOBGNUM = val;
    }


}
