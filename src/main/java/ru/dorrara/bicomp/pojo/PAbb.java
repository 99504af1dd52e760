/*
 * JPA entity for table ABB mapping an abbreviation code, the key of up to 30 characters, to its
 * expansion of up to 250 characters; getter annotations select property access.
 */
package ru.dorrara.bicomp.pojo;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Сокращения (код и расшифровка)
 */
@Entity(name = "ru.dorrara.bicomp.pojo.PAbb")
@Table(name = "ABB")
public class PAbb implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String CABBABB;
    private String CABBCOM;


    @Id
    @Column(name = "CABBABB", nullable = false, length = 30)
    public String getCABBABB()
    {
        return CABBABB;
    }

    public void setCABBABB(String val)
    {
        CABBABB = val;
    }


    @Column(name = "CABBCOM", length = 250)
    public String getCABBCOM()
    {
        return CABBCOM;
    }

    public void setCABBCOM(String val)
    {
        CABBCOM = val;
    }

}
