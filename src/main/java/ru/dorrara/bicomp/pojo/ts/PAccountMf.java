/*
 * Adds an IDSMR code to PAccount, so the entity's identity becomes the triple CACC, CCUR and
 * IDSMR, and satisfies IAccountMf through the inherited account getters.
 */
package ru.dorrara.bicomp.pojo.ts;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public class PAccountMf extends PAccount implements IAccountMf, Serializable
{
    private static final long serialVersionUID = 1L;

    private String IDSmr;

    public PAccountMf()
    {
        super();
    }

    public PAccountMf(String Acc, String Cur, String IDSmr)
    {
        super(Acc, Cur);
        this.IDSmr = IDSmr;
    }

    /**
     * This constructor leaves IDSmr null; it can be set later through setIDSmr.
     */
    public PAccountMf(String Acc, String Cur)
    {
        super(Acc, Cur);
    }

    @Override
    @Id
    @Column(name = "IDSMR", length = 3)
    public String getIDSmr()
    {
        return IDSmr;
    }

    @Override
    public void setIDSmr(String IDSmr)
    {
        this.IDSmr = IDSmr;
    }

    @Override
    public String toString()
    {
        // Prints the account with its code, for example PAccountMf={A1/USD@001}.
        return String.format("PAccountMf={%s/%s@%s}", getAcc(), getCur(), getIDSmr());
    }


}
