/*
 * Maps the DNV_CURVO table, named by @Table rather than a native query, to serializable beans
 * keyed by a code of up to five characters, each with a description of up to 2000 characters. The
 * getters carry the mapping, so the provider uses property access.
 */
package ru.dorrara.bicomp.pojo;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * DNV_CURVO entity class
 * DB query results mapping
 */
@Entity(name = "ru.dorrara.bicomp.pojo.PDnvCurVo")
@Table(name="DNV_CURVO")
public class PDnvCurVo implements Serializable {
	private static final long serialVersionUID = 1L;
			
	private String CCODE;
	private String CDESCRIPTION;
	
	public PDnvCurVo() {
		super();
	}

	// ////////////////////////////////////////////////////////////////////////
	// Accessors
	@Id
    @Column(name="CCODE", nullable=false, length = 5)
	public String getCCODE() { return CCODE; }
	public void setCCODE(String val) { this.CCODE = val; }

	/** 
	 *  Расшифровка
	 */
	@Column(name="CDESCRIPTION", length = 2000)
	public String getCDESCRIPTION() {
		return this.CDESCRIPTION;
	}
	public void setCDESCRIPTION(String val) {
		this.CDESCRIPTION = val;
	}
	
}
