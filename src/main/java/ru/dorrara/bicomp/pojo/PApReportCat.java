/*
 * Maps rows of ap_report_cat, read through a named native query, into serializable beans holding a
 * report id, name and type id. The query takes one positional parameter, the report type id, and
 * returns that type's reports sorted by report id. The provider fills each bean through its
 * setters, because the mapping annotations sit on the getters.
 */
package ru.dorrara.bicomp.pojo;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedNativeQuery;

@NamedNativeQuery(
    name = "ru.dorrara.bicomp.pojo.PApReportCat",
    query = "select REPORT_ID, REPORT_NAME, REPORT_TYPE_ID " +
	        "from ap_report_cat where REPORT_TYPE_ID = ? order by REPORT_ID"
)

/**
 * AP_REPORT_CAT entity class
 * DB query results mapping
 */
@Entity(name = "ru.dorrara.bicomp.pojo.PApReportCat")
public class PApReportCat implements Serializable {
	private static final long serialVersionUID = 1L;
	private String REPORT_NAME;
	private Long REPORT_ID;
	private Long REPORT_TYPE_ID;
	
	public PApReportCat() {
		super();
	}

	// ////////////////////////////////////////////////////////////////////////
	// Accessors
	@Column(name="REPORT_NAME", length = 4000)
	public String getREPORT_NAME() {
		return this.REPORT_NAME;
	}
	public void setREPORT_NAME(String val) {
		this.REPORT_NAME = val;
	}
	
	@Id
	@Column(name="REPORT_ID", length = 12)
	public Long getREPORT_ID() {
		return this.REPORT_ID;
	}
	public void setREPORT_ID(Long val) {
		this.REPORT_ID = val;
	}

	@Id
	@Column(name="REPORT_TYPE_ID", length = 12)
	public Long getREPORT_TYPE_ID() {
		return this.REPORT_TYPE_ID;
	}
	public void setREPORT_TYPE_ID(Long val) {
		this.REPORT_TYPE_ID = val;
	}
}
