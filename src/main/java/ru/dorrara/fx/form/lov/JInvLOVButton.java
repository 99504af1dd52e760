/*
 * Search-icon button, left out of focus traversal, that opens a LOV when clicked. With a text
 * field it hands the LOV to the field's showLOV; without one it opens the list directly and
 * ignores the result. The LOV and the field can both be set after construction; with no LOV the
 * click does nothing.
 */
package ru.dorrara.fx.form.lov;

import javafx.scene.control.Button;

import ru.dorrara.fx.form.ViewContext;
import ru.dorrara.fx.form.controls.JInvTextField;
import ru.dorrara.icons.IconFactory;
import ru.dorrara.icons.enums.FontAwesome;

/**
 * Кнопка списка значений (F9) у поля: значение выбранного LOV записывается в поле
 */
public class JInvLOVButton extends Button {

    private ILov<?> lov;
    private JInvTextField textField;

    public JInvLOVButton() {
        setGraphic(IconFactory.getLabel(FontAwesome.fa_search));
        setFocusTraversable(false);
        setOnAction(e -> {
            if (lov != null && textField != null)
                textField.showLOV(lov);
            else if (lov != null)
                lov.showChoiceList(ViewContext.of(this), null, (ok, l) -> { });
        });
    }

    public JInvLOVButton(JInvTextField textField) {
        this();
        this.textField = textField;
    }

    public void setLOV(ILov<?> lov) {
        this.lov = lov;
    }

    public void setTextField(JInvTextField textField) {
        this.textField = textField;
    }
}
