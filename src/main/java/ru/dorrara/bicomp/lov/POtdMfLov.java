/*
 * Entity LOV over POtdMf keyed by IOTDNUM, sorted by IOTDNUM and IDSMR, and limited to rows whose
 * IDSmr is a member of XXI_CONTEXT.IDSmrList.
 */
package ru.dorrara.bicomp.lov;

import ru.dorrara.bicomp.pojo.POtdMf;
import ru.dorrara.fx.form.lov.JInvEntityLov;

public class POtdMfLov extends JInvEntityLov<POtdMf, Long>{
    
    /** 
     * Конструктор
     */
    public POtdMfLov() {
        super(POtdMf.class, "IOTDNUM");
        setChoiceOrderBy("IOTDNUM, IDSMR");
        setWherePredicat("IDSmr MEMBER OF XXI_CONTEXT.IDSmrList");
    }
    
}
