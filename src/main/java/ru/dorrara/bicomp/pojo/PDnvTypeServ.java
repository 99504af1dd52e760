/*
 * Maps the DNV_TYPESERV table to serializable beans keyed by a code of up to eight characters,
 * each with a description of up to 250 characters. The provider reads and writes both columns
 * through the annotated getters and their setters.
 */
package ru.dorrara.bicomp.pojo;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity(name = "ru.dorrara.bicomp.pojo.PDnvTypeServ")
@Table(name="DNV_TYPESERV")
/**
 * сущность для DNV_TYPESERV
 */
public class PDnvTypeServ implements Serializable {
	private static final long serialVersionUID = 1L;
	private String CCODE;
	private String CDESCRIPTION;
	
	public PDnvTypeServ() {
		super();
	}

	@Id
    @Column(name="CCODE", nullable=false, length = 8)
	public String getCCODE() { return CCODE; }
	public void setCCODE(String val) { this.CCODE = val; }
	
	@Column(name="CDESCRIPTION", length = 250)
	public String getCDESCRIPTION() {
		return this.CDESCRIPTION;
	}
	public void setCDESCRIPTION(String val) {
		this.CDESCRIPTION = val;
	}
	
}
