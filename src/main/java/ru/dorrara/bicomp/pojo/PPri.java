/*
 * Maps table PRI to a bean with a numeric primary key IPRIPRIORITY and a text CPRIDENOM of up to
 * 256 characters, which JPA reaches through the annotated getters.
 */
package ru.dorrara.bicomp.pojo;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity(name = "ru.dorrara.bicomp.pojo.PPri")
@Table(name = "PRI")
public class PPri implements Serializable
{
    private static final long serialVersionUID = 1L;

    private Long IPRIPRIORITY;
    private String CPRIDENOM;


    @Id
    @Column(name = "IPRIPRIORITY", nullable = false, length = 1)
    public Long getIPRIPRIORITY()
    {
        return IPRIPRIORITY;
    }

    public void setIPRIPRIORITY(Long val)
    {
        IPRIPRIORITY = val;
    }


    /**
     * CPRIDENOM is nullable, so code that reads getCPRIDENOM must allow null.
     */
    @Column(name = "CPRIDENOM", length = 256)
    public String getCPRIDENOM()
    {
        return CPRIDENOM;
    }

    public void setCPRIDENOM(String val)
    {
        CPRIDENOM = val;
    }


}
