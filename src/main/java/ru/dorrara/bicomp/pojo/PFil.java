/*
 * Maps the FIL table to serializable beans pairing a numeric IFILNUM key with a name of up to 100
 * characters, mapped through the annotated getters.
 */
package ru.dorrara.bicomp.pojo;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

 /**
 * FIL entity class
 * DB query results mapping
 */

@Entity(name = "ru.dorrara.bicomp.pojo.PFil")
@Table(name="FIL")
public class PFil implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private Long IFILNUM;
	private String CFILNAME;
	
	public PFil() {
		super();
	}

	/**
	 * IFILNUM alone identifies a row, so a find by id takes a Long.
	 */
	@Id
	@Column(name="IFILNUM", length=0)
	public Long getIFILNUM() {
		return this.IFILNUM;
	}
	public void setIFILNUM(Long val) {
		this.IFILNUM = val;
	}

	@Column(name="CFILNAME", length = 100)
	public String getCFILNAME() {
		return this.CFILNAME;
	}
	public void setCFILNAME(String val) {
		this.CFILNAME = val;
	}
	
}
