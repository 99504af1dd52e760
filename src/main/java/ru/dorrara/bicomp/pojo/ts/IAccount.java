/*
 * Describes an account number with its currency, plus static converters that copy implementations
 * into PAccount beans.
 */
package ru.dorrara.bicomp.pojo.ts;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

public interface IAccount
{
    String getAcc();

    void setAcc(String val);

    String getCur();

    void setCur(String val);


    public static PAccount toAccount(IAccount acc)
    {
        // If there is no account number, the result is null.
        if(acc != null && acc.getAcc() != null)
        {
            return new PAccount(acc.getAcc(), acc.getCur());
        }
        else
        {
            return null;
        }
    }

    public static List<PAccount> toTabAccount(Collection<? extends IAccount> c)
    {
        // Null or empty input yields null rather than an empty list; unlike toAccount, elements
        // with a null account number are still copied.
        if(c != null && !c.isEmpty())
        {
            return c.stream()
                    .map
                            (
                                    cn -> new PAccount(cn.getAcc(), cn.getCur())
                            )
                    .collect(Collectors.toList());
        }
        else
        {
            return null;
        }
    }

}
