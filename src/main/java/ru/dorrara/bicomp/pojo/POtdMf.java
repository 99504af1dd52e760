/*
 * Maps table OTD_MF to a bean keyed by two columns taken together, IDSMR and IOTDNUM, with an
 * optional COTDNAME text of up to 500 characters.
 */
package ru.dorrara.bicomp.pojo;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity(name = "ru.dorrara.bicomp.pojo.POtdMf")
@Table(name = "OTD_MF")
public class POtdMf implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String IDSMR;
    private Long IOTDNUM;
    private String COTDNAME;


    @Id
    @Column(name = "IDSMR", nullable = false, length = 3)
    public String getIDSMR()
    {   return IDSMR;
    }

    public void setIDSMR(String val)
    {   IDSMR = val;
    }


    @Id
    @Column(name = "IOTDNUM", nullable = false, length = 4)
    public Long getIOTDNUM()
    {   return IOTDNUM;
    }

    public void setIOTDNUM(Long val)
    {   IOTDNUM = val;
    }


    @Column(name = "COTDNAME", length = 500)
    public String getCOTDNAME()
    {   return COTDNAME;
    }

    public void setCOTDNAME(String val)
    {   COTDNAME = val;
    }


}
