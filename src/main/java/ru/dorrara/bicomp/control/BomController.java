/*
 * Shows a message fetched by the PL/SQL call MBUNCH.Get for the current row of a data set, in a
 * text field that has a button. init fits the field's skin button with a JInvFEButton, optionally
 * adds a label, and registers refreshBomMessage with a WhenNewRecordInstance observer on the data
 * set. The refresh button calls the same refresh explicitly. With no current row, the text is
 * cleared. Otherwise the process name and the row's record reference are sent, and onCalcMessage
 * stores the reply in the shared CrlfConverter and shows it as one line.
 */
package ru.dorrara.bicomp.control;

import java.net.URL;
import java.util.Objects;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.ProgressBar;
import javafx.scene.layout.HBox;
import javafx.util.StringConverter;

import ru.dorrara.bicomp.util.ParamMap;
import ru.dorrara.bicomp.util.WhenNewRecordInstance;
import ru.dorrara.dataset.IDataSet;
import ru.dorrara.dataset.mark.IID2Markable;
import ru.dorrara.dataset.mark.IIDMarkable;
import ru.dorrara.dataset.mark.IMarkable;
import ru.dorrara.fx.form.AbstractBaseController;
import ru.dorrara.fx.form.controls.JInvButton;
import ru.dorrara.fx.form.controls.JInvFEButton;
import ru.dorrara.fx.form.controls.JInvLabel;
import ru.dorrara.fx.form.controls.JInvTextField;
import ru.dorrara.fx.form.controls.JInvWrapButton;
import ru.dorrara.fx.form.controls.skin.JInvTextFieldButtonSkin;
import ru.dorrara.icons.IconFactory;
import ru.dorrara.icons.enums.FontAwesome;

public class BomController implements Initializable {

    @FXML
    private JInvTextField BOM$MESSAGE;
    @FXML
    private JInvButton BOM$REFRESH;
    @FXML
    private HBox BOM$RANGE;
    @FXML
    private ProgressBar BOM$DECORATOR;

    private String process;
    private final CrlfConverter cnv = new CrlfConverter();
    private WhenNewRecordInstance<? extends IMarkable> observer;

    private static final String BOM_RECORDREF = "BOM_RECORDREF";
    private static final String MESSAGE_LABEL = "BOM$MESSAGE";

    @Override
    public void initialize(URL location, ResourceBundle resources) {
    }

    private String getBundleString(String key) {
        return RESOURCE.getString(key);
    }

    /**
     * Must be called before setDisable or the public refreshBomMessage, because observer stays
     * null until the last line. The field's skin must already exist and be a
     * JInvTextFieldButtonSkin.
     */
    public void init(IDataSet<? extends IMarkable> ds, String process, boolean makeLabel) throws Exception {
        BOM$RANGE.setVisible(true);

        BOM$REFRESH.setGraphic(IconFactory.getLabel(FontAwesome.fa_refresh));

        JInvTextFieldButtonSkin skin = (JInvTextFieldButtonSkin) BOM$MESSAGE.getSkin();

        JInvWrapButton button = skin.getButton();
        JInvFEButton fe = new JInvFEButton();
        fe.setTextField(BOM$MESSAGE);
        fe.setStringConverter(this.cnv);
        button.setInnerButton(fe);

        if (makeLabel) {
            JInvLabel lbl = new JInvLabel(getBundleString(MESSAGE_LABEL));
            // Index 0 places the label before the other children of the range box.
            BOM$RANGE.getChildren().add(0, lbl);
        }

        this.process = process;

        observer = WhenNewRecordInstance.create(ds, this::refreshBomMessage);
    }

    public void setDisable(boolean disable) {
        observer.setDisable(disable);
    }

    /**
     * Builds the key sent as BOM_RECORDREF and compared in onCalcMessage. A two-ID row gives
     * "ID1,ID2", for example "12,34"; a one-ID row gives its ID as text; a null row gives null.
     * IID2Markable is checked first, and any other row type throws.
     */
    private String getRecordRef(IMarkable p) {
        if (p == null) {
            return null;
        }

        String recordRef;

        if (p instanceof IID2Markable) {
            recordRef = String.format("%d,%d", ((IID2Markable)p).getMarkLongID1(), ((IID2Markable)p).getMarkLongID2());
        } else if (p instanceof IIDMarkable) {
            recordRef = ((IIDMarkable)p).getMarkLongID().toString();
        } else {
            throw new UnsupportedOperationException("Sorry, only implements IIDMarkable, IID2Markable");
        }

        return recordRef;
    }

    private void refreshBomMessage(Boolean empty, IMarkable p) {
        // Clearing both converter fields makes fromString return null, which empties the field.
        if (empty) {
            this.cnv.message = null;
            this.cnv.recordref = null;
            BOM$MESSAGE.setText(this.cnv.fromString());
        } else {
            // Runs asynchronously, with the progress bar as decoration; the reply goes to
            // onCalcMessage and carries BOM_RECORDREF back for the stale-answer check.
            new ParamMap().add("BOM_PROCESS", this.process)
                    .add(BOM_RECORDREF, getRecordRef(p))
                    .execWithDecor(BOM$MESSAGE.getController(), PLSQL_URL, "MBUNCH.Get", this::onCalcMessage,
                            BOM$DECORATOR);
        }
    }

    public void refreshBomMessage() {
        // The empty flag is derived from the current row itself, so a null row always takes the
        // clearing branch.
        refreshBomMessage(observer.getDataSet().getCurrentRow() == null,
                observer.getDataSet().getCurrentRow());
    }

    @FXML
    private void refreshAction(ActionEvent ev) {
        refreshBomMessage();
    }

    private void onCalcMessage(ParamMap pm) {
        // A response whose record reference no longer matches the current row is dropped, so an
        // answer for a row the user has left cannot overwrite the field or the stored message.
        if (!Objects.equals(pm.getString(BomController.BOM_RECORDREF), getRecordRef(observer.getDataSet().getCurrentRow()))) {
            return;
        }
        // Both values are kept in the converter, which serves the field text and the inner FE
        // button's converter.
        this.cnv.recordref = pm.getString(BomController.BOM_RECORDREF);
        this.cnv.message = pm.getString("BOM_MESSAGE");

        BOM$MESSAGE.setText(this.cnv.fromString());
    }

    private static final ResourceBundle RESOURCE = AbstractBaseController.getResourceBundle(BomController.class);
    /**
     * Both the bundle and the PL/SQL endpoint are resolved once per class and shared by every
     * instance.
     */
    private static final URL PLSQL_URL = ParamMap.getPlsqlUrl(BomController.class);

    /**
     * Ignores the strings it is given and works from its own stored message. toString returns the
     * message unchanged, while fromString returns it flattened to one line.
     */
    private class CrlfConverter extends StringConverter<String> {

        private String message;
        private String recordref;

        @Override
        public String toString(String object) {
            return this.message;
        }

        @Override
        public String fromString(String string) {
            return fromString();
        }

        public String fromString() {
            if (this.message == null) {
                return null;
            }

            // The regex matches each newline; for example "a\nb" becomes "a b".
            return this.message.replaceAll("\\n", " ");
        }
    }
}
