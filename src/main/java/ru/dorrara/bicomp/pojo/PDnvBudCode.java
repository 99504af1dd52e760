/*
 * Maps the DNV_BUDCODE code list to serializable beans keyed by a code of up to twenty characters,
 * each with its description, all read by a parameterless named native query sorted by code.
 */
package ru.dorrara.bicomp.pojo;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedNativeQuery;

/**
 * Unquoted cCode in ORDER BY resolves to the CCODE column, since SQL folds unquoted identifiers to
 * one case.
 */
@NamedNativeQuery(
    name = "ru.dorrara.bicomp.pojo.PDnvBudCode",
    query = "SELECT CCODE,CDESCRIPTION FROM DNV_BUDCODE order by cCode"
)

@Entity(name = "ru.dorrara.bicomp.pojo.PDnvBudCode")
public class PDnvBudCode implements Serializable {
	private static final long serialVersionUID = 1L;
			
	private String CCODE;
	private String CDESCRIPTION;
	
	public PDnvBudCode() {
		super();
	}

	// ////////////////////////////////////////////////////////////////////////
	// Accessors
	@Id
    @Column(name="CCODE", nullable=false, length = 20)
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
