/*
 * Describes an attribute as an ID_ATTR number with a CVALUE text and converts collections of them
 * into PTrnAttr objects.
 */
package ru.dorrara.bicomp.pojo.ts;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

public interface ITrnAttr
{
    String getCVALUE();

    void setCVALUE(String val);

    Long getID_ATTR();

    void setID_ATTR(Long val);


    public static List<PTrnAttr> toTabTrnAttr(Collection<? extends ITrnAttr> c)
    {
        if(c != null && !c.isEmpty())
        {
            // PTrnAttr takes the id first and the value second; null or empty input returns null.
            return c.stream()
                    .map
                            (
                                    a -> new PTrnAttr(a.getID_ATTR(), a.getCVALUE())
                            )
                    .collect(Collectors.toList());
        }
        else
        {
            return null;
        }
    }

}
