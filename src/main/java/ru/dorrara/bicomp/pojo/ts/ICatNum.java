/*
 * Describes a pair of numbers, IOBGCAT and IOBGNUM, and converts any collection of such pairs into
 * PCatNum beans.
 */
package ru.dorrara.bicomp.pojo.ts;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

public interface ICatNum
{
    Long getIOBGCAT();

    void setIOBGCAT(Long value);

    Long getIOBGNUM();

    void setIOBGNUM(Long value);


    public static List<PCatNum> toTabCatNum(Collection<? extends ICatNum> c)
    {
        // A null or empty collection returns null; otherwise each element yields a new PCatNum
        // with the same two values.
        if(c != null && !c.isEmpty())
        {
            return c.stream()
                    .map
                            (
                                    cn -> new PCatNum(cn.getIOBGCAT(), cn.getIOBGNUM())
                            )
                    .collect(Collectors.toList());
        }
        else
        {
            return null;
        }
    }

}
