package ru.dorrara.fx.form;

import java.util.ResourceBundle;

import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.scene.control.TextArea;
import javafx.stage.Window;

/**
 * Окно с полным текстом поля (многострочным, с переносом слов). По умолчанию только для просмотра; в режиме правки
 * {@link #showAndWait()} по OK даёт изменённый текст.
 */
public class JInvFEDialog extends Dialog<String> {

    private static final ResourceBundle RESOURCE = AbstractBaseController.getResourceBundle(JInvFEDialog.class);

    private final ButtonType ok = new ButtonType(RESOURCE.getString("OK"), ButtonBar.ButtonData.OK_DONE);
    private final ButtonType cancel = new ButtonType(RESOURCE.getString("CANCEL"), ButtonBar.ButtonData.CANCEL_CLOSE);
    private final ButtonType close = new ButtonType(RESOURCE.getString("CLOSE"), ButtonBar.ButtonData.CANCEL_CLOSE);
    private final TextArea area = new TextArea();

    /**
     * @param owner - окно-владелец (null - без владельца)
     * @param text  - текст
     */
    public JInvFEDialog(Window owner, String text) {
        initOwner(owner);
        setTitle(RESOURCE.getString("TITLE"));
        setResizable(true);
        area.setText(text == null ? "" : text);
        area.setWrapText(true);
        area.setPrefColumnCount(60);
        area.setPrefRowCount(15);
        getDialogPane().setContent(area);
        setEditable(false);
        setResultConverter(b -> b == ok ? area.getText() : null);
    }

    /**
     * Разрешить правку текста (кнопки OK и Отмена вместо Закрыть)
     */
    public void setEditable(boolean editable) {
        area.setEditable(editable);
        if (editable)
            getDialogPane().getButtonTypes().setAll(ok, cancel);
        else
            getDialogPane().getButtonTypes().setAll(close);
    }
}
