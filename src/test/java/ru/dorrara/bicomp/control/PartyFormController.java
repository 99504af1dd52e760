package ru.dorrara.bicomp.control;

import ru.dorrara.fx.form.JInvFXFormController;

/**
 * Форма строки списка сторон
 */
public class PartyFormController extends JInvFXFormController<PojoControlTest.Party> {
}
