/*
 * Maps the DNV_TYPETRADE table to serializable beans keyed by a code of up to three characters,
 * each with a description of up to 250 characters.
 */
package ru.dorrara.bicomp.pojo;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity(name = "ru.dorrara.bicomp.pojo.PDnvTypeTrade")
@Table(name="DNV_TYPETRADE")
/**
 * сущность для DNV_TYPETRADE
 */
public class PDnvTypeTrade implements Serializable {
	private static final long serialVersionUID = 1L;
			
	private String CCODE;
	private String CDESCRIPTION;
	
	public PDnvTypeTrade() {
		super();
	}

	// ////////////////////////////////////////////////////////////////////////
	// Accessors
	@Id
    @Column(name="CCODE", nullable=false, length = 3)
	public String getCCODE() { return CCODE; }
	public void setCCODE(String val) { this.CCODE = val; }

	/** 
	 *  Расшифровка
	 */
	@Column(name="CDESCRIPTION", length = 250)
	public String getCDESCRIPTION() {
		return this.CDESCRIPTION;
	}
	public void setCDESCRIPTION(String val) {
		this.CDESCRIPTION = val;
	}
	
}
