/*
 * Maps the DNV_PRESENTDOC table to serializable beans keyed by a numeric ICODE, each with a
 * description of up to 500 characters. Mapping annotations on the getters make the provider use
 * property access.
 */
package ru.dorrara.bicomp.pojo;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity(name = "ru.dorrara.bicomp.pojo.PDnvPresentDoc")
@Table(name="DNV_PRESENTDOC")
/**
 * сущность для DNV_PRESENTDOC
 */
public class PDnvPresentDoc implements Serializable {
	private static final long serialVersionUID = 1L;
			
	private Long ICODE;
	private String CDESCRIPTION;
	
	public PDnvPresentDoc() {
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
	@Column(name="CDESCRIPTION", length = 500)
	public String getCDESCRIPTION() {
		return this.CDESCRIPTION;
	}
	public void setCDESCRIPTION(String val) {
		this.CDESCRIPTION = val;
	}
	
}
