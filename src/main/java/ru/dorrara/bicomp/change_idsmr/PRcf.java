/*
 * Row type for the RCF entries of one session. The named query selects iRcfNum for rows whose
 * cRcfSession equals the :sid parameter converted to text, and that number is the only column and
 * the id.
 */
package ru.dorrara.bicomp.change_idsmr;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedNativeQuery;

@Entity(name = "ru.dorrara.bicomp.change_idsmp.PRcf")
@NamedNativeQuery(name = "ru.dorrara.bicomp.change_idsmp.PRcf",
		query = "SELECT iRcfNum FROM RCF WHERE cRcfSession = TO_CHAR (:sid)")
public class PRcf implements Serializable {

	private Long IRCFNUM;

	@Id
	@Column(name = "IRCFNUM", nullable = false, length = 4)
	public Long getIRCFNUM() {
		return IRCFNUM;
	}

	public void setIRCFNUM(Long val) {
		IRCFNUM = val;
	}

}
