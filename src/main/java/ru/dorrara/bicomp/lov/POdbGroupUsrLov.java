/*
 * Entity LOV over POdbGroupUsr records whose String value is taken from the GRP_NAME column, with
 * no ordering or filter set.
 */
package ru.dorrara.bicomp.lov;

import ru.dorrara.bicomp.pojo.POdbGroupUsr;
import ru.dorrara.fx.form.lov.JInvEntityLov;

/**
 * LOV для выбора группы пользователей
 */
public class POdbGroupUsrLov extends JInvEntityLov<POdbGroupUsr, String>  {

    /**
     * Конструктор
     */
    public POdbGroupUsrLov() {
        super(POdbGroupUsr.class, "GRP_NAME");
    }
}
