/*
 * Maps the DNV_PAYROUTE table to serializable beans keyed by a numeric ICODE, each with a
 * description of up to 250 characters, mapped through the annotated getters.
 */
package ru.dorrara.bicomp.pojo;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity(name = "ru.dorrara.bicomp.pojo.PDnvPayRoute")
@Table(name="DNV_PAYROUTE")
/**
 * сущность для DNV_PAYROUTE
 */
public class PDnvPayRoute implements Serializable {
	private static final long serialVersionUID = 1L;
			
	private Long ICODE;
	private String CDESCRIPTION;
	
	public PDnvPayRoute() {
		super();
	}

	// ////////////////////////////////////////////////////////////////////////
	// Accessors
	@Id
    @Column(name="ICODE", nullable=false)
	public Long getICODE() { return ICODE; }
	public void setICODE(Long val) { this.ICODE = val; }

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
