/*
 * Maps one row of table ODB_GROUP_USR to a bean with a group id as primary key, a group name of up
 * to 64 characters and an optional NOTATION_EXTEND_ID number. Because @Id sits on a getter rather
 * than a field, JPA reads and writes every column through these getter and setter pairs.
 */
package ru.dorrara.bicomp.pojo;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity(name = "ru.dorrara.bicomp.pojo.POdbGroupUsr")
@Table(name = "ODB_GROUP_USR")
public class POdbGroupUsr implements Serializable
{
	private static final long serialVersionUID = 23092020122906L;

	private Long GRP_ID;
	private String GRP_NAME;
	private Long NOTATION_EXTEND_ID;


	@Id
	@Column(name = "GRP_ID", nullable = false, length = 4)
	public Long getGRP_ID()
	{
		return GRP_ID;
	}

	public void setGRP_ID(Long val)
	{
		GRP_ID = val;
	}

	@Column(name = "GRP_NAME", length = 64)
	public String getGRP_NAME()
	{
		return GRP_NAME;
	}

	public void setGRP_NAME(String val)
	{
		GRP_NAME = val;
	}

	@Column(name = "NOTATION_EXTEND_ID", length = 12)
	public Long getNOTATION_EXTEND_ID()
	{
		return NOTATION_EXTEND_ID;
	}

	public void setNOTATION_EXTEND_ID(Long val)
	{
		NOTATION_EXTEND_ID = val;
	}

}
