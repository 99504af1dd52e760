/*
 * JPA entity for table TOP pairing an operation type number, the key, with its name of up to 256
 * characters; getter annotations select property access.
 */
package ru.dorrara.bicomp.pojo;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Виды операций
 */
@Entity(name = "ru.dorrara.bicomp.pojo.PTop")
@Table(name = "TOP")
public class PTop implements Serializable
{
    private static final long serialVersionUID = 1L;

    private Long ITOPNUM;
    private String CTOPNAME;


    /**
     * The key is a boxed Long, so an instance can hold null before a number is set.
     */
    @Id
    @Column(name = "ITOPNUM", nullable = false, length = 3)
    public Long getITOPNUM()
    {
        return ITOPNUM;
    }

    public void setITOPNUM(Long val)
    {
        ITOPNUM = val;
    }


    @Column(name = "CTOPNAME", length = 256)
    public String getCTOPNAME()
    {
        return CTOPNAME;
    }

    public void setCTOPNAME(String val)
    {
        CTOPNAME = val;
    }

}
