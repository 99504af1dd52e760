/*
 * Eye-icon button that opens the attached text field's content in a JInvFEDialog, passing the text
 * through the optional converter on the way out and on the way back. Nothing happens until
 * setTextField is called. The dialog is editable only when the field is both editable and enabled,
 * and a returned result replaces the field text.
 */
package ru.dorrara.fx.form.controls;

import java.util.ResourceBundle;

import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.stage.Window;
import javafx.util.StringConverter;

import ru.dorrara.fx.form.AbstractBaseController;
import ru.dorrara.fx.form.JInvFEDialog;
import ru.dorrara.icons.IconFactory;
import ru.dorrara.icons.enums.FontAwesome;

/**
 * Кнопка показа полного текста поля в окне ({@link JInvFEDialog}). Текст окна - преобразователь.toString(текст поля);
 * если поле можно править, изменённый в окне текст возвращается в поле через преобразователь.fromString.
 */
public class JInvFEButton extends Button {

    private static final ResourceBundle RESOURCE = AbstractBaseController.getResourceBundle(JInvFEButton.class);

    private TextField textField;
    private StringConverter<String> converter;

    public JInvFEButton() {
        setGraphic(IconFactory.getLabel(FontAwesome.fa_eye));
        setTooltip(new Tooltip(RESOURCE.getString("TOOLTIP")));
        // Kept out of the focus order, so tabbing through the form skips it.
        setFocusTraversable(false);
        setOnAction(e -> showText());
    }

    public void setTextField(TextField textField) {
        this.textField = textField;
    }

    public void setStringConverter(StringConverter<String> converter) {
        this.converter = converter;
    }

    private void showText() {
        // Clicks before setTextField are ignored.
        if (textField == null)
            return;
        String text = converter != null ? converter.toString(textField.getText()) : textField.getText();
        // A field that is not yet in a scene opens a dialog without an owner window.
        Window owner = textField.getScene() != null ? textField.getScene().getWindow() : null;
        JInvFEDialog dialog = new JInvFEDialog(owner, text);
        dialog.setEditable(textField.isEditable() && !textField.isDisabled());
        // The field text changes only when showAndWait yields a value; an empty result leaves the
        // field untouched.
        dialog.showAndWait().ifPresent(t -> textField.setText(converter != null ? converter.fromString(t) : t));
    }
}
