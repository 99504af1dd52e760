/*
 * Uses the same POkSm row type, bound to the V_OK_SM_CUS view; only the table annotation sets it
 * apart from POkSmBnk.
 */
package ru.dorrara.bicomp.lov.ok_sm;

import javax.persistence.Table;

//==================================================  POkSmCus  ===========================================================

@Table(name = "V_OK_SM_CUS")
public class POkSmCus extends POkSm {
    private static final long serialVersionUID = 1L;

    public POkSmCus() {
        super();
    }
}
