/*
 * Entity LOV over PSop rows keyed by ISOPID, with the choice list sorted by ISOPID and then
 * ISOPTOP.
 */
package ru.dorrara.bicomp.lov;

import ru.dorrara.bicomp.pojo.PSop;
import ru.dorrara.fx.form.lov.JInvEntityLov;

public class PSopTopLov  extends JInvEntityLov<PSop, Long> {
    
    /**
     * Конструктор
     */
    public PSopTopLov() {
        super(PSop.class, "ISOPID");
        setChoiceOrderBy("ISOPID, ISOPTOP");
    }
    
}
