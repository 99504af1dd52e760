/*
 * Maps table SUB to a bean keyed by a text CSUBID of up to 4 characters, with a required CSUBNAME
 * of up to 100 characters.
 */
package ru.dorrara.bicomp.pojo;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity(name = "ru.dorrara.bicomp.pojo.PSub")
@Table(name = "SUB")
public class PSub implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String CSUBID;
    private String CSUBNAME;

    @Id
    @Column(name = "CSUBID", nullable = false, length = 4)
    public String getCSUBID()
    {   return CSUBID;
    }

    public void setCSUBID(String val)
    {   CSUBID = val;
    }


    /**
     * Like the key, this column is required, so both values must be set before a row is saved.
     */
    @Column(name = "CSUBNAME", nullable = false, length = 100)
    public String getCSUBNAME()
    {   return CSUBNAME;
    }

    public void setCSUBNAME(String val)
    {   CSUBNAME = val;
    }



}
