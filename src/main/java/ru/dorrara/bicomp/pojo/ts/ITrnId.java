/*
 * Describes a Num and ANum pair and copies it into a PTrnId, returning null when the argument or
 * its Num is null.
 */
package ru.dorrara.bicomp.pojo.ts;

public interface ITrnId
{
    Long getNum();

    void setNum(Long val);

    Long getANum();

    void setANum(Long val);


    public static PTrnId toTrnId(ITrnId id)
    {
        if(id != null && id.getNum() != null)
        {
            return new PTrnId(id.getNum(), id.getANum());
        }
        else
        {
            return null;
        }
    }

}
