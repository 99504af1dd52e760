/*
 * Maps table SKP to a bean keyed by ISKPNUM. It holds the one-character codes CSKPTYPE, CSKPSTAT
 * and CSKPCUR and the longer texts CSKPNAME and CSKPCONDITION. JPA reaches every column through
 * the annotated getters, and the class has no logic of its own.
 */
package ru.dorrara.bicomp.pojo;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity(name = "ru.dorrara.bicomp.pojo.PSkp")
@Table(name = "SKP")
public class PSkp implements Serializable
{
    private static final long serialVersionUID = 1L;

    private Long ISKPNUM;
    private String CSKPTYPE;
    private String CSKPNAME;
    private String CSKPSTAT;
    private String CSKPCUR;
    private String CSKPCONDITION;


    @Id
    @Column(name = "ISKPNUM", nullable = false, length = 3)
    public Long getISKPNUM()
    {
        return ISKPNUM;
    }

    public void setISKPNUM(Long val)
    {
        ISKPNUM = val;
    }


    /**
     * This column is not nullable and is one character wide, so a value must be set before a row
     * is persisted.
     */
    @Column(name = "CSKPTYPE", nullable = false, length = 1)
    public String getCSKPTYPE()
    {
        return CSKPTYPE;
    }

    public void setCSKPTYPE(String val)
    {
        CSKPTYPE = val;
    }


    @Column(name = "CSKPNAME", length = 1024)
    public String getCSKPNAME()
    {
        return CSKPNAME;
    }

    public void setCSKPNAME(String val)
    {
        CSKPNAME = val;
    }


    @Column(name = "CSKPSTAT", nullable = false, length = 1)
    public String getCSKPSTAT()
    {
        return CSKPSTAT;
    }

    public void setCSKPSTAT(String val)
    {
        CSKPSTAT = val;
    }


    /**
     * Unlike CSKPTYPE and CSKPSTAT, this one-character column may be null.
     */
    @Column(name = "CSKPCUR", length = 1)
    public String getCSKPCUR()
    {
        return CSKPCUR;
    }

    public void setCSKPCUR(String val)
    {
        CSKPCUR = val;
    }


    /**
     * Nullable and up to 1024 characters, the same width as CSKPNAME.
     */
    @Column(name = "CSKPCONDITION", length = 1024)
    public String getCSKPCONDITION()
    {
        return CSKPCONDITION;
    }

    public void setCSKPCONDITION(String val)
    {
        CSKPCONDITION = val;
    }


}
