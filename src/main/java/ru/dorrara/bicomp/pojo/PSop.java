/*
 * Maps table SOP to a bean keyed by the pair ISOPTOP and ISOPID, with a required name CSOPNAME of
 * up to 256 characters.
 */
package ru.dorrara.bicomp.pojo;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity(name = "ru.dorrara.bicomp.pojo.PSop")
@Table(name = "SOP")
public class PSop implements Serializable
{
    private static final long serialVersionUID = 1L;

    private Long ISOPTOP;
    private Long ISOPID;
    private String CSOPNAME;


    @Id
    @Column(name = "ISOPTOP", nullable = false, length = 3)
    public Long getISOPTOP()
    {
        return ISOPTOP;
    }

    public void setISOPTOP(Long val)
    {
        ISOPTOP = val;
    }


    /**
     * This is the second part of the key: rows are unique only by ISOPTOP together with ISOPID, so
     * one ISOPID may appear under several ISOPTOP values.
     */
    @Id
    @Column(name = "ISOPID", nullable = false, length = 3)
    public Long getISOPID()
    {
        return ISOPID;
    }

    public void setISOPID(Long val)
    {
        ISOPID = val;
    }


    @Column(name = "CSOPNAME", nullable = false, length = 256)
    public String getCSOPNAME()
    {
        return CSOPNAME;
    }

    public void setCSOPNAME(String val)
    {
        CSOPNAME = val;
    }


}
