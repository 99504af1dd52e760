/*
 * FXML-backed controller that replaces a table cell's content with two labels. One label mirrors
 * the cell text; the other carries a tooltip built from the cell's row object by a caller-given
 * function and opens that text in a dialog on double click. Each cell keeps one controller in its
 * properties map under this class's name; it is created on the first install and reused
 * afterwards.
 */
package ru.dorrara.bicomp.control;

import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;
import java.util.function.Function;
import java.util.function.Supplier;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.control.ContentDisplay;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.stage.Window;

import ru.dorrara.fx.form.AbstractBaseController;
import ru.dorrara.fx.form.JInvFEDialog;
import ru.dorrara.fx.form.controls.JInvLabel;
import ru.dorrara.fx.form.controls.JInvTooltipValue;
import ru.dorrara.fx.form.controls.renderer.JInvTableCell;
import ru.dorrara.utils.S;

public class TableCellNotifyController implements Initializable {

    // --- FXML             ---------------------------------------------------------
    @FXML
    private HBox root;

    @FXML
    private JInvLabel graphic;

    @FXML
    private JInvLabel text;

    // --- PRIVATE FIELDS   ---------------------------------------------------------
    private Function<?, String> sc;
    /**
     * Optional title used as the tooltip prefix and as the dialog title; both ignore it when null
     * or empty.
     */
    private String header;

    // --- CONSTRUCTORS     ---------------------------------------------------------
    public TableCellNotifyController() {
    }

    // --- METHODS          ---------------------------------------------------------
    @Override
    public void initialize(URL location, ResourceBundle resources) {
    }

    @SuppressWarnings("unchecked")
    private String getHint() {
        // The cast relies on install having set root as the cell graphic; a root outside a cell,
        // or a cell with no pojo, gives a null hint.
        final JInvTableCell<?, ?> cell = (JInvTableCell<?, ?>) root.getParent();
        if (cell != null && cell.getPojo() != null) {
            return ((Function<Object, String>) sc).apply(cell.getPojo());
        }
        return null;
    }

    @FXML
    private void onMouseClicked(MouseEvent ev) {
        if (ev.getClickCount() == 2) {
            // The owner window stays null when the graphic is not in a scene.
            Window win = null;
            if (graphic.getScene() != null) {
                win = graphic.getScene().getWindow();
            }

            final JInvFEDialog dialog = new JInvFEDialog(win, getHint());
            if (S.isNotNullOrEmpty(header)) {
                dialog.setTitle(header);
            }
            dialog.showAndWait();
        }
    }

    public static TableCellNotifyController newInstance() {
        final FXMLLoader loader = new FXMLLoader();
        final String sceneFileName = AbstractBaseController.getSceneFileName(TableCellNotifyController.class);
        // The FXML path from getSceneFileName is resolved on the class path, and a load failure is
        // rethrown unchecked.
        loader.setLocation(TableCellNotifyController.class.getClassLoader().getResource(sceneFileName));
        try {
            loader.load();
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
        return loader.getController();
    }

    public static <T> void install(JInvTableCell<T, ?> cell, Function<T, String> sc, String title) {
        TableCellNotifyController tcn = (TableCellNotifyController) cell.getProperties().get(TableCellNotifyController.class.getName());
        // sc and title are stored only when the controller is first created; later installs on the
        // same cell keep the first ones.
        if (tcn == null) {
            tcn = TableCellNotifyController.newInstance();

            cell.getProperties().put(TableCellNotifyController.class.getName(), tcn);
            tcn.sc = sc;
            tcn.header = title;

            tcn.text.textProperty().bind(cell.textProperty());
            tcn.graphic.setTooltip(new JInvTooltipValue(tcn.new TooltipSupplier()));
        }

        cell.setGraphic(tcn.root);
        // GRAPHIC_ONLY hides the cell's own text, which the bound label shows instead, and the
        // cell tooltip is copied to that label on every install.
        cell.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
        tcn.text.setTooltip(cell.getTooltip());
    }

    public static <T> void install(JInvTableCell<T, ?> cell, Function<T, String> sc) {
        TableCellNotifyController.install(cell, sc, null);
    }

    public static <T> void remove(JInvTableCell<T, ?> cell) {
        // The controller stays in the cell properties, so a later install reuses it; the label's
        // tooltip is moved back to the cell.
        TableCellNotifyController tcn = (TableCellNotifyController) cell.getProperties().get(TableCellNotifyController.class.getName());
        if (tcn == null) {
            return;
        }

        cell.setGraphic(null);
        cell.setContentDisplay(ContentDisplay.LEFT);
        cell.setTooltip(tcn.text.getTooltip());
    }

    // --- INNER CLASSES  ------------------------------------------------------------
    private class TooltipSupplier implements Supplier<String> {

        @Override
        public String get() {
            final String hint = getHint();
            // With header "Fee" and hint "due", the tooltip is "Fee:" with "due" on the next line;
            // with no hint, it is an empty string even when a header is set.
            if (S.isNullOrEmpty(hint)) {
                return "";
            }
            if (S.isNullOrEmpty(header)) {
                return hint;
            }
            return String.format("%s:\n%s", header, hint);
        }
    }

}
