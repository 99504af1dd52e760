/*
 * Declares a named native query that reads every CPUDDOC value from table PUD in ascending order,
 * and a bean that holds one such value.
 */
package ru.dorrara.bicomp.pojo;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.NamedNativeQuery;

@NamedNativeQuery(
    name = "ru.dorrara.bicomp.pojo.PPudDoc",
    query = "SELECT CPUDDOC FROM PUD ORDER BY CPUDDOC"
)
public class PPudDoc implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String CPUDDOC;


    /**
     * CPUDDOC is the only column the query returns.
     */
    @Id
    @Column(name = "CPUDDOC", nullable = false, length = 30)
    public String getCPUDDOC()
    {   return CPUDDOC;
    }

    public void setCPUDDOC(String CPUDDOC)
    {   this.CPUDDOC = CPUDDOC;
    }
}
