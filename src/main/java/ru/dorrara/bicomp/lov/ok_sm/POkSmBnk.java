/*
 * Maps the fields inherited from POkSm onto the V_OK_SM_BNK view through the table annotation; it
 * adds no fields or behaviour of its own.
 */
package ru.dorrara.bicomp.lov.ok_sm;

import javax.persistence.Table;

//==================================================  POkSmBnk  ===========================================================

@Table(name="V_OK_SM_BNK")
public class POkSmBnk extends POkSm {
    private static final long serialVersionUID = 1L;

    public POkSmBnk() {
        super();
    }

}
