/*
 * Holds an account number and its currency code as a JPA entity whose identity is the pair CACC
 * and CCUR, reached through the annotated getters.
 */
package ru.dorrara.bicomp.pojo.ts;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public class PAccount implements IAccount, Serializable
{
    private static final long serialVersionUID = 1L;

    private String Acc;
    private String Cur;

    /**
     * The no-argument constructor lets JPA create an instance before filling it through the
     * setters.
     */
    public PAccount()
    {
    }

    public PAccount(String Acc, String Cur)
    {
        this.Acc = Acc;
        this.Cur = Cur;
    }

    @Override
    @Id
    @Column(name = "CACC", length = 25)
    public String getAcc()
    {
        return Acc;
    }

    @Override
    public void setAcc(String Acc)
    {
        this.Acc = Acc;
    }

    @Override
    @Id
    @Column(name = "CCUR", length = 3)
    public String getCur()
    {
        return Cur;
    }

    @Override
    public void setCur(String Cur)
    {
        this.Cur = Cur;
    }

    @Override
    public String toString()
    {
        // Prints the account as PAccount={number/currency}, for example PAccount={A1/USD}.
        return String.format("PAccount={%s/%s}", getAcc(), getCur());
    }

}
