/*
 * Maps the DNV_NALTYPE code list to serializable beans keyed by a two-character code with its
 * description, read by a parameterless named native query sorted by code.
 */
package ru.dorrara.bicomp.pojo;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedNativeQuery;

/**
 * The query is looked up by the class's qualified name; cCode in ORDER BY matches CCODE because
 * unquoted SQL identifiers ignore case.
 */
@NamedNativeQuery(
    name = "ru.dorrara.bicomp.pojo.PDnvNalType",
    query = "SELECT CCODE,CDESCRIPTION FROM DNV_NALTYPE order by cCode"
)

@Entity(name = "ru.dorrara.bicomp.pojo.PDnvNalType")
public class PDnvNalType implements Serializable {
	private static final long serialVersionUID = 1L;
			
	private String CCODE;
	private String CDESCRIPTION;
	
	public PDnvNalType() {
		super();
	}

	// ////////////////////////////////////////////////////////////////////////
	// Accessors
	@Id
    @Column(name="CCODE", nullable=false, length = 2)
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
