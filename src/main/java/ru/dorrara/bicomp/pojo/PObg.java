/*
 * Maps the OBG table to serializable beans keyed jointly by IOBGCAT and IOBGNUM, carrying a name,
 * a COBGSYS value and a required COBGBIND code. No named query is declared; the class is bound to
 * its table with @Table and mapped through annotated getters.
 */
package ru.dorrara.bicomp.pojo;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity(name = "ru.dorrara.bicomp.pojo.PObg")
@Table(name="OBG")
/**
 * сущность для OBG
 */
public class PObg implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private Long IOBGCAT;
	private Long IOBGNUM;
	private String  COBGNAME;
	private String  COBGSYS;
	private String  COBGBIND;
	
	public PObg() {
		super();
	}

	@Id
    @Column(name="IOBGCAT",             nullable=false, length = 3)
	public Long getIOBGCAT() {
		return this.IOBGCAT;
	}
	public void setIOBGCAT(Long val) {
		this.IOBGCAT = val;
	}
	
	@Id
    @Column(name="IOBGNUM",             nullable=false, length = 5)
	public Long getIOBGNUM() {
		return this.IOBGNUM;
	}
	public void setIOBGNUM(Long val) {
		this.IOBGNUM = val;
	}

	@Column(name="COBGNAME",            length = 128)
	public String getCOBGNAME() {
		return this.COBGNAME;
	}
	public void setCOBGNAME(String val) {
		this.COBGNAME = val;
	}

	@Column(name="COBGSYS",             length = 30)
	public String getCOBGSYS() {
		return this.COBGSYS;
	}
	public void setCOBGSYS(String val) {
		this.COBGSYS = val;
	}

	@Column(name="COBGBIND",            nullable=false, length = 3)
	public String getCOBGBIND() {
		return this.COBGBIND;
	}
	public void setCOBGBIND(String val) {
		this.COBGBIND = val;
	}
	
}
