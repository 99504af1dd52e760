/*
 * Row type for a query over SMR_MF that returns the same key and name as PVSmr but calls the
 * number column iFilNum. getIFILNUM maps that column and delegates to the inherited ISMRFIL
 * property, which is marked transient so it is not mapped a second time.
 */
package ru.dorrara.bicomp.change_idsmr;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;
import javax.persistence.NamedNativeQuery;
import javax.persistence.Transient;

import ru.dorrara.db.entity.ProxyFor;

/**
 * Клон PVSmr для другого запроса
 */
@MappedSuperclass
@NamedNativeQuery(name = "ru.dorrara.bicomp.change_idsmp.PFilOn",
		query = "SELECT IDSmr, iFilNum, cSmrName FROM (SELECT IDSmr, iSmrFil AS iFilNum, cSmrName FROM SMR_MF) ORDER BY iFilNum")
public class PFilOn extends PVSmr {
	
	private static final long serialVersionUID = 1L;

	@Column(name = "IFILNUM", length = 4)
	public Long getIFILNUM() {
		return getISMRFIL();
	}

	public void setIFILNUM(Long val) {
		setISMRFIL(val);
	}

	@Override
	@Transient
	@ProxyFor(columnName = "IFILNUM")
	public Long getISMRFIL() {
		return super.getISMRFIL();
	}
}
