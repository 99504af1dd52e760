/*
 * Extends the account contract with an IDSMR code and adds converters that copy implementations
 * into PAccountMf beans carrying all three values.
 */
package ru.dorrara.bicomp.pojo.ts;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

public interface IAccountMf extends IAccount
{
    String getIDSmr();

    void setIDSmr(String val);


    public static PAccountMf toAccountMf(IAccountMf acc)
    {
        // Only a null argument or a missing account number gives null; a null IDSMR is copied as
        // it is.
        if(acc != null && acc.getAcc() != null)
        {
            return new PAccountMf(acc.getAcc(), acc.getCur(), acc.getIDSmr());
        }
        else
        {
            return null;
        }
    }

    public static List<PAccountMf> toTabAccountMf(Collection<? extends IAccountMf> c)
    {
        // Null or empty input returns null, not an empty list.
        if(c != null && !c.isEmpty())
        {
            return c.stream()
                    .map
                            (
                                    cn -> new PAccountMf(cn.getAcc(), cn.getCur(), cn.getIDSmr())
                            )
                    .collect(Collectors.toList());
        }
        else
        {
            return null;
        }
    }

}
