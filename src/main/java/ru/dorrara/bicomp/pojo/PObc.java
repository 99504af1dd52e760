/*
 * Maps the OBC table to serializable beans, each holding a numeric IOBCNUM key, COBCNAME and
 * COBCOWNER. A parameterless named native query, looked up by the class's qualified name, returns
 * all rows sorted by IOBCNUM.
 */
package ru.dorrara.bicomp.pojo;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedNativeQuery;
import javax.persistence.Table;

/**
 * The select list covers exactly the three mapped columns, so every property is filled for each
 * row.
 */
@NamedNativeQuery(
    name = "ru.dorrara.bicomp.pojo.PObc",
    query = "SELECT IOBCNUM, COBCOWNER, COBCNAME FROM OBC ORDER BY IOBCNUM"
)

/** OBC entity class
 * Список обособленных подразделений
 */
@Entity(name = "ru.dorrara.bicomp.pojo.PObc")
@Table(name="OBC")
public class PObc implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private Long IOBCNUM;
	private String  COBCNAME;
	private String  COBCOWNER;
	
	public PObc() {
		super();
	}

	@Id
    @Column(name="IOBCNUM", nullable=false, length = 3)
	public Long getIOBCNUM() {
		return this.IOBCNUM;
	}
	public void setIOBCNUM(Long val) {
		this.IOBCNUM = val;
	}

	@Column(name="COBCNAME", length = 128)
	public String getCOBCNAME() {
		return this.COBCNAME;
	}
	public void setCOBCNAME(String val) {
		this.COBCNAME = val;
	}

	@Column(name="COBCOWNER", length = 30)
	public String getCOBCOWNER() {
		return this.COBCOWNER;
	}
	public void setCOBCOWNER(String val) {
		this.COBCOWNER = val;
	}
}
