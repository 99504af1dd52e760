/*
 * Maps table SMR_MF to a bean keyed by IDSMR alone, with a required ISMRFIL number and an optional
 * CSMRNAME text; PSmrMfHelper caches all of its rows.
 */
package ru.dorrara.bicomp.pojo;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * JPQL must refer to this entity by the name given here, which differs from the class's own
 * package.
 */
@Entity(name = "ru.dorrara.fxpdoc.dp_doc.PSmrMf")
@Table(name = "SMR_MF")
public class PSmrMf implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String IDSMR;
    private Long ISMRFIL;
    private String CSMRNAME;

    @Id
    @Column(name = "IDSMR", nullable = false, length = 3)
    public String getIDSMR()
    {   return IDSMR;
    }

    public void setIDSMR(String val)
    {   IDSMR = val;
    }


    @Column(name = "ISMRFIL", nullable = false, length = 4)
    public Long getISMRFIL()
    {   return ISMRFIL;
    }

    public void setISMRFIL(Long val)
    {   ISMRFIL = val;
    }


    @Column(name = "CSMRNAME", length = 100)
    public String getCSMRNAME()
    {   return CSMRNAME;
    }

    public void setCSMRNAME(String val)
    {   CSMRNAME = val;
    }

}
