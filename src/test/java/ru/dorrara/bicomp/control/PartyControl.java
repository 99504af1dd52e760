/*
 * A subform for a PojoControlTest.Party: its INN and NAME text fields come from FXML, and getRoot
 * hands the GridPane to AbstractSimplePojoControl as the subform's layout.
 */
package ru.dorrara.bicomp.control;

import javafx.fxml.FXML;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Region;

import ru.dorrara.fx.form.controls.JInvTextField;

/**
 * Подформа стороны документа (свойство формы типа {@link PojoControlTest.Party})
 */
public class PartyControl extends AbstractSimplePojoControl<PojoControlTest.Party> {

    @FXML
    private GridPane root;
    @FXML
    private JInvTextField INN;
    @FXML
    private JInvTextField NAME;

    @Override
    public Region getRoot() {
        return root;
    }
}
