/*
 * Holds rows of BA2 that belong to plan number 1, loaded by a named native query whose fifteen
 * selected columns match the fifteen properties one to one, ordered by IBA2NUM. The provider fills
 * each property through its setter, since the mapping annotations sit on the getters. Besides
 * plain accessors, the bean derives one value, isWORKPLAN, from the CBA2WORKPLAN flag.
 */
package ru.dorrara.bicomp.pojo;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedNativeQuery;
import javax.persistence.Transient;

/**
 * The plan number is fixed at 1 inside the SQL, so the query binds no parameters; IBA2PLANNUM is
 * used only in the filter and is not mapped to any property.
 */
@NamedNativeQuery(
    name = "ru.dorrara.bicomp.pojo.PBa2_1",
    query = "SELECT CBA2CHAPTER,IBA2NUM0,IBA2NUM1,IBA2NUM,CBA2NAME,CBA2AP,CBA2CUSBAN,CBA2PROFIT,CBA2BUD_PR,CBA2CLOSE,CBA2DELTA,CBA2WRAP,CBA2WRAPOB,CBA2WORKPLAN,CBA2BNKPAY FROM BA2 WHERE IBA2PLANNUM = 1 ORDER BY IBA2NUM"
)

@Entity(name = "ru.dorrara.bicomp.pojo.PBa2_1")
public class PBa2_1 implements Serializable {
	/**
	 * Changing this value makes instances serialized under the current value fail to deserialize.
	 */
	private static final long serialVersionUID = 423326681927L;
	
	private String CBA2CHAPTER;
	private Long IBA2NUM0;
	private Long IBA2NUM1;
	private Long IBA2NUM;
	private String CBA2NAME;
	private String CBA2AP;
	private String CBA2CUSBAN;
	private String CBA2PROFIT;
	private String CBA2BUD_PR;
	private String CBA2CLOSE;
	private String CBA2DELTA;
	private String CBA2WRAP;
	private String CBA2WRAPOB;
	private String CBA2WORKPLAN;
	private String CBA2BNKPAY;
	
	@Column(name="CBA2CHAPTER", length = 1)
	public String getCBA2CHAPTER() {
		return CBA2CHAPTER;
	}
	public void setCBA2CHAPTER(String val) {
		CBA2CHAPTER = val; 
	}

	@Column(name="IBA2NUM0", length = 3)
	public Long getIBA2NUM0() {
		return IBA2NUM0;
	}
	public void setIBA2NUM0(Long val) {
		IBA2NUM0 = val; 
	}
	
	@Column(name="IBA2NUM1", length = 3)
	public Long getIBA2NUM1() {
		return IBA2NUM1;
	}
	public void setIBA2NUM1(Long val) {
		IBA2NUM1 = val; 
	}

	/**
	 * IBA2NUM alone is the identifier, so rows in the result that share an IBA2NUM resolve to one
	 * entity instance within a persistence context.
	 */
	@Id
	@Column(name="IBA2NUM", length = 5)
	public Long getIBA2NUM() {
		return IBA2NUM;
	}
	public void setIBA2NUM(Long val) {
		IBA2NUM = val; 
	}

	@Column(name="CBA2NAME", length = 512)
	public String getCBA2NAME() {
		return CBA2NAME;
	}
	public void setCBA2NAME(String val) {
		CBA2NAME = val; 
	}
	
	@Column(name="CBA2AP", length = 2)
	public String getCBA2AP() {
		return CBA2AP;
	}
	public void setCBA2AP(String val) {
		CBA2AP = val; 
	}
	
	@Column(name="CBA2CUSBAN", length = 1)
	public String getCBA2CUSBAN() {
		return CBA2CUSBAN;
	}
	public void setCBA2CUSBAN(String val) {
		CBA2CUSBAN = val; 
	}
	
	@Column(name="CBA2PROFIT", length = 1)
	public String getCBA2PROFIT() {
		return CBA2PROFIT;
	}
	public void setCBA2PROFIT(String val) {
		CBA2PROFIT = val; 
	}
	
	@Column(name="CBA2BUD_PR", length = 1)
	public String getCBA2BUD_PR() {
		return CBA2BUD_PR;
	}
	public void setCBA2BUD_PR(String val) {
		CBA2BUD_PR = val; 
	}

	@Column(name="CBA2CLOSE", length = 1)
	public String getCBA2CLOSE() {
		return CBA2CLOSE;
	}
	public void setCBA2CLOSE(String val) {
		CBA2CLOSE = val; 
	}
	
	@Column(name="CBA2DELTA", length = 3)
	public String getCBA2DELTA() {
		return CBA2DELTA;
	}
	public void setCBA2DELTA(String val) {
		CBA2DELTA = val; 
	}

	@Column(name="CBA2WRAP", length = 1)
	public String getCBA2WRAP() {
		return CBA2WRAP;
	}
	public void setCBA2WRAP(String val) {
		CBA2WRAP = val; 
	}

	@Column(name="CBA2WRAPOB", length = 1)
	public String getCBA2WRAPOB() {
		return CBA2WRAPOB;
	}
	public void setCBA2WRAPOB(String val) {
		CBA2WRAPOB = val; 
	}
	
	@Column(name="CBA2WORKPLAN", length = 1)
	public String getCBA2WORKPLAN() {
		return CBA2WORKPLAN;
	}
	public void setCBA2WORKPLAN(String val) {
		CBA2WORKPLAN = val; 
	}
	
	@Column(name="CBA2BNKPAY", length = 1)
	public String getCBA2BNKPAY() {
		return CBA2BNKPAY;
	}
	public void setCBA2BNKPAY(String val) {
		CBA2BNKPAY = val; 
	}

	@Transient
	public Boolean isWORKPLAN(){
		return "Y".equals(this.CBA2WORKPLAN);
	}
	
}
