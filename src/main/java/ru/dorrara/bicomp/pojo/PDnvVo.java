/*
 * Maps the DNV_VO code list, a two-character code and its description, to serializable beans. The
 * class is bound both to the table by @Table and to a parameterless named native query that
 * returns every row sorted by code.
 */
package ru.dorrara.bicomp.pojo;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedNativeQuery;
import javax.persistence.Table;

/**
 * DNV_VO entity class
 * DB query results mapping
 */

@NamedNativeQuery(
    name = "ru.dorrara.bicomp.pojo.PDnvVo",
    query = "select CCODE, CDESCRIPTION from DNV_VO order by CCODE"
)

@Entity(name = "ru.dorrara.bicomp.pojo.PDnvVo")
@Table(name="DNV_VO")
public class PDnvVo implements Serializable {
	private static final long serialVersionUID = 1L;
			
	private String CCODE;
	private String CDESCRIPTION;
	
	public PDnvVo() {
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
	@Column(name="CDESCRIPTION", length = 256)
	public String getCDESCRIPTION() {
		return this.CDESCRIPTION;
	}
	public void setCDESCRIPTION(String val) {
		this.CDESCRIPTION = val;
	}
}
