/*
 * Entity LOV over PObg records keyed by the IOBGNUM column, with the choice list sorted by IOBGNUM
 * and then IOBGCAT.
 */
package ru.dorrara.bicomp.lov;

import ru.dorrara.bicomp.pojo.PObg;
import ru.dorrara.fx.form.lov.JInvEntityLov;

/**
 * LOV для выбора обязательств
 */
public class PObgObcLov extends JInvEntityLov<PObg, Long> {


    /**
     * Конструктор
     */
    public PObgObcLov() {
        super(PObg.class, "IOBGNUM");
        setChoiceOrderBy("IOBGNUM, IOBGCAT");
    }

}
