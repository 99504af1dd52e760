/*
 * Row type for v_smr with a key, a number and a name. The default named query lists all rows
 * ordered by ismrfil. currentPVSmr returns only the row whose IDSMR matches the IDSmr value in the
 * B21 session context. PFilOn extends this class and re-maps the number column for its own query.
 */
package ru.dorrara.bicomp.change_idsmr;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedNativeQueries;
import javax.persistence.NamedNativeQuery;

@Entity(name = "ru.dorrara.bicomp.change_idsmp.PVSmr")
@NamedNativeQuery(name = "ru.dorrara.bicomp.change_idsmp.PVSmr",
		query = "SELECT IDSMR,ISMRFIL,CSMRNAME FROM v_smr order by ismrfil")
@NamedNativeQueries(
		@NamedNativeQuery(name = "currentPVSmr",
				query = "SELECT IDSMR,ISMRFIL,CSMRNAME FROM v_smr WHERE IDSMR = SYS_CONTEXT ('B21', 'IDSmr')"))
public class PVSmr implements Serializable {

	private static final long serialVersionUID = 1L;

	private String IDSMR;
	private Long ISMRFIL;
	private String CSMRNAME;

	/**
	 * This key is at most 3 characters. ViewFilOnController rebuilds rows from it alone.
	 */
	@Id
	@Column(name = "IDSMR", nullable = false, length = 3)
	public String getIDSMR() {
		return IDSMR;
	}

	public void setIDSMR(String val) {
		IDSMR = val;
	}

	/**
	 * Declared not null in the mapping, but held as a Long, so an unfilled object returns null
	 * here.
	 */
	@Column(name = "ISMRFIL", nullable = false, length = 4)
	public Long getISMRFIL() {
		return ISMRFIL;
	}

	public void setISMRFIL(Long val) {
		ISMRFIL = val;
	}

	@Column(name = "CSMRNAME", length = 100)
	public String getCSMRNAME() {
		return CSMRNAME;
	}

	public void setCSMRNAME(String val) {
		CSMRNAME = val;
	}

}
