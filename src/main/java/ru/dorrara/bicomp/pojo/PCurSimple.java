/*
 * Loads currency code and name pairs from cur, sorted by code, via a parameterless named native
 * query, one serializable bean per row keyed by the code.
 */
package ru.dorrara.bicomp.pojo;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedNativeQuery;

/**
 * The query and the entity are registered under a name in the ru.dorrara.fxpdoc.document package
 * rather than this class's package, so lookups must use that exact string.
 */
@NamedNativeQuery(
name = "ru.dorrara.fxpdoc.document.PCurSimple",
query = "select CCURISO, CCURRNAME from cur order by CCURISO"
)

@Entity(name = "ru.dorrara.fxpdoc.document.PCurSimple")
public class PCurSimple implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private String CCURISO;
	private String CCURRNAME;
	
	// ////////////////////////////////////////////////////////////////////////
	// Accessors
	
	// Код валюты
	@Id
    @Column(name="CCURISO", nullable=false, length = 3)
	public String getCCURISO() { return CCURISO; }
	public void setCCURISO(String val) { this.CCURISO = val; }

	// Наименование валюты
	@Column(name="CCURRNAME", length = 40)
	public String getCCURRNAME() { return CCURRNAME; }
	public void setCCURRNAME(String val) { this.CCURRNAME = val; }
}
