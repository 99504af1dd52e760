/*
 * Maps the AP_REPORT_TYPE table to a serializable bean keyed by the numeric report type id and
 * carrying the type's name. Annotations on the getters make the provider read and write each
 * column through these accessors.
 */
package ru.dorrara.bicomp.pojo;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * AP_REPORT_TYPE table mapping
 * DB query results mapping
 */
@Entity(name = "ru.dorrara.bicomp.pojo.PApReportType")
@Table(name="AP_REPORT_TYPE")
public class PApReportType implements Serializable {
	private static final long serialVersionUID = 1L;
			
	private String REPORT_TYPE_NAME;
	private Long REPORT_TYPE_ID;
	
	public PApReportType() {
		super();
	}

	/**
	 * Название типа протокола
	 */
	@Column(name="REPORT_TYPE_NAME", length = 4000)
	public String getREPORT_TYPE_NAME() {
		return this.REPORT_TYPE_NAME;
	}
	public void setREPORT_TYPE_NAME(String val) {
		this.REPORT_TYPE_NAME = val;
	}
	
	/**
	 * This column name matches the filter parameter of the PApReportCat query.
	 */
	@Id
	@Column(name="REPORT_TYPE_ID", length = 12)
	public Long getREPORT_TYPE_ID() {
		return this.REPORT_TYPE_ID;
	}
	public void setREPORT_TYPE_ID(Long val) {
		this.REPORT_TYPE_ID = val;
	}
}
