/*
 * Options object whose two values come from database macros instead of table columns.
 * CURRENT_IDSMR is read with one expression and written back with a setter call bound to :p1.
 * IS_MULTIBRANCHUSER has only a getter expression, with a boolean result converted to an integer.
 */
package ru.dorrara.bicomp.change_idsmr;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Id;

import ru.dorrara.bicomp.pref.Preference;
import ru.dorrara.bicomp.pref.PreferenceType;

public class POptions implements Serializable {

	private String CURRENT_IDSMR; 
	private Long IS_MULTIBRANCHUSER; 
 
	@Id
	@Preference(type = PreferenceType.MACRO, 
			macroGetter = "XXI_CONTEXT.Current_IDSmr", 
			macroSetter = "XXI_CONTEXT.Set_IDSmr (:p1)")
	@Column(name = "CURRENT_IDSMR", nullable = false)
	public String getCURRENT_IDSMR() {
		return CURRENT_IDSMR;
	}

	public void setCURRENT_IDSMR(String val) {
		CURRENT_IDSMR = val;
	}

	/**
	 * With no macroSetter given, this value is only read.
	 */
	@Preference(type = PreferenceType.MACRO, 
			macroGetter = "SYS.DIUTIL.bool_to_int (ROUTING.Is_MultiBranchUser ())")
	@Column(name = "IS_MULTIBRANCHUSER", nullable = false)
	public Long getIS_MULTIBRANCHUSER() {
		return IS_MULTIBRANCHUSER;
	}

	public void setIS_MULTIBRANCHUSER(Long val) {
		IS_MULTIBRANCHUSER = val;
	}

}
