/*
 * Toolbar over the category/group list. A text field and a check button add a pair typed as two
 * numbers, and standard create, view, update, delete and clear buttons follow after a separator.
 * Typed input is checked against FORMAT_FIND_STRING, looked up in the database under the owning
 * form's filters, and passed to the ICGToolBarListner on success. Insert and edit open
 * CGChoicePaneController as a modal chooser, whose OK result returns to the listener through a
 * callback. The listener must be set with setCGToolbarListener; without one, input is ignored.
 */
package ru.dorrara.bicomp.control.fxcglistpane;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.ResourceBundle;

import javafx.scene.control.ButtonBase;
import javafx.scene.control.Separator;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

import ru.dorrara.bicomp.util.TextFieldPatternDecorator;
import ru.dorrara.dataset.DataSetException;
import ru.dorrara.dataset.IDataSet;
import ru.dorrara.dataset.ISQLExpression;
import ru.dorrara.dataset.SQLDataSet;
import ru.dorrara.dataset.SQLExpression;
import ru.dorrara.fx.app.AlertException;
import ru.dorrara.fx.form.AbstractBaseController;
import ru.dorrara.fx.form.ActionFactory;
import ru.dorrara.fx.form.FXFormLauncher;
import ru.dorrara.fx.form.JInvFXFormController;
import ru.dorrara.fx.form.controls.Controls;
import ru.dorrara.fx.form.controls.JInvLabel;
import ru.dorrara.fx.form.controls.JInvTextField;
import ru.dorrara.fx.form.controls.JInvToolBar;
import ru.dorrara.icons.enums.FontAwesome;

public class FXCGToolBar extends JInvToolBar {
    /**
     * Accepts digits, one or more non-digits, then digits, such as "12-345" or "12 / 345". A third
     * number ("12-3-4") or a leading sign fails the match.
     */
    protected static final String FORMAT_FIND_STRING = "^\\d+\\D+\\d+$";
    private final ResourceBundle BUNDLE = ResourceBundle.getBundle("ru/dorrara/bicomp/control/fxcglistpane/res/bndl");

    //<editor-fold defaultstate="collapsed" desc="Field Definition">

    private JInvTextField edCG;

    /**
     * Receives added, replaced and removed items; it stays null until setCGToolbarListener is
     * called.
     */
    private ICGToolBarListner cgListener;
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Prop. Controller">

    private JInvFXFormController<?> getController() {
        // Finds the controller from this control on every call. It throws NullPointerException
        // with "Controller is null" when the toolbar is not inside a form control.
        return (JInvFXFormController<?>) Objects.requireNonNull(Controls.getControllerFromControl(this), "Controller is null");
    }
    //</editor-fold>


    public FXCGToolBar() {
        initActions();
    }

    public void setCGToolbarListener(ICGToolBarListner cgListener) {
        this.cgListener = cgListener;
    }

    /*******************************************************************
     * Initialization of control elements in the toolbar
     */
    private void initActions() {
        JInvLabel labelAdd = new JInvLabel(BUNDLE.getString("DOBAVIT"));
        getItems().add(labelAdd);

        edCG = new JInvTextField("");
        edCG.setPrefColumnCount(6);
        edCG.textProperty().addListener(new TextFieldPatternDecorator(FORMAT_FIND_STRING));
        edCG.addEventFilter(KeyEvent.KEY_PRESSED, event -> {
            if (event.getCode() == KeyCode.ENTER) {
                // Consuming Enter in the event filter keeps the key from reaching the field's own
                // handlers, so Enter only triggers the add.
                event.consume();
                doCheck();
            }
        });
        getItems().add(edCG);

        ButtonBase btnRun = ActionFactory.createButton(FontAwesome.fa_check, null, e -> doCheck(), BUNDLE.getString("DOBAVIT2"));
        getItems().add(btnRun);

        getItems().add(new Separator());
        // The list pane assigns the handlers for these action types on its table, routing them
        // back to doOpertaion or clear.
        setStandartActions(new ActionFactory.ActionTypeEnum[] {
            ActionFactory.ActionTypeEnum.CREATE, ActionFactory.ActionTypeEnum.VIEW, ActionFactory.ActionTypeEnum.UPDATE,
            ActionFactory.ActionTypeEnum.DELETE, ActionFactory.ActionTypeEnum.CLEAR});
    }

    /*******************************************************************
     * Parses the entered category/group pair and adds it to the list
     */
    private void doCheck() {
        if (cgListener == null) {
            // Without a listener, the typed text is left in place and only a bundle message is
            // printed to standard output.
            System.out.println(BUNDLE.getString("NE_USTANOVLEN_SLUSHATEL"));
            return;
        }
        try {
            String text = edCG.getText();
            // Null or empty text skips validation and just clears the field.
            if (text != null && text.length() > 0) {

                //region проверка на корректность заполнения полей
                boolean doThrow = true;
                if (text.matches(FORMAT_FIND_STRING)) {
                    // After a successful match, splitting on runs of non-digits gives exactly the
                    // two numbers: "12-345" becomes ["12", "345"], so cat is 12 and num is 345.
                    String[] s = text.split("\\D+");
                    if (s.length > 1) {
                        try {
                            long cat = Long.parseLong(s[0]);
                            // A digit run too long for a long, such as twenty digits, throws
                            // NumberFormatException, which is rethrown with the format message.
                            long num = Long.parseLong(s[1]);
                            Pcg cg   = checkCGNumAndComplete(cat, num);
                            // A pair that has the right format but is not found under the form's
                            // filters is reported as a missing group.
                            if (cg == null) throw new AlertException(
                                MessageFormat.format(BUNDLE.getString("OTSUTSTVUET_GRUPPA"), cat, num));
                            // doThrow is cleared only after a successful lookup, so input that
                            // fails the match reaches the format error below.
                            doThrow = false;
                            cgListener.addItem(cg);
                        } catch (NumberFormatException nfx) {
                            throw new RuntimeException(
                                MessageFormat.format(BUNDLE.getString("NEKORREKTNYJ_FORMAT"), text), nfx);
                        }
                    }
                }
                if (doThrow) throw new AlertException(MessageFormat.format(BUNDLE.getString("NEKORREKTNYJ_FORMAT"), text));
                //endregion
            }
            // Reached only when nothing was thrown, so rejected input stays in the field for
            // correction.
            edCG.setText("");
        } catch (DataSetException | RuntimeException th) {
            // DataSetException and runtime exceptions go to the form controller's handler instead
            // of propagating into the event thread.
            getController().handleException(th);
        }
    }

    /*******************************************************************
     * Looks up the category/group pair with the form's filters applied
     *
     * @return found pair or null
     */
    private Pcg checkCGNumAndComplete(long obcID, long obgID) throws DataSetException {
        //Создать и открыть запрос
        SQLDataSet<PcgEntity> ds = getController().populateDataSet(PcgEntity.class, 0);
        // One row is enough, since only whether a match exists and its first row matter.
        ds.setDataQueryModeEnum(IDataSet.DataQueryModeEnum.SINGLE_ROW);

        // The key filter uses bound parameters, so the numbers never enter the SQL text.
        SQLExpression where = new SQLExpression("iObcNum=:cat and iObgNum=:num");
        where.setParameter("cat", obcID);
        where.setParameter("num", obgID);
        ds.setFilter(where, true, true);

        Map<String, Object> prop = getController().getInitProperties();
        // The form's own category and group restrictions from its init properties are applied as
        // well, so a typed pair is accepted only if the chooser form could offer it. Properties
        // that are absent pass null to setFilter.
        ds.setFilter((String) prop.get(CGChoicePaneController.Parameters.OBC_WHERE.name()), true, true);
        ds.setFilter((String) prop.get(CGChoicePaneController.Parameters.OBG_WHERE.name()), true, true);
        ds.setFilter((ISQLExpression) prop.get(CGChoicePaneController.Parameters.OBC_WHERE_EXPRESSION.name()), true, true);
        ds.setFilter((ISQLExpression) prop.get(CGChoicePaneController.Parameters.OBG_WHERE_EXPRESSION.name()), true, true);

        ds.executeQuery();
        // Null when no row matched, which doCheck turns into an alert.
        return ds.getFirstRow();
    }


    //<editor-fold defaultstate="collapsed" desc="doOperation">

    protected void doOpertaion(AbstractBaseController.FormModeEnum mode) {
        // With no listener there is nowhere to deliver a result, so every mode does nothing.
        if (cgListener == null) return;
        // Only VM_INS, VM_EDIT and VM_DEL have branches; any other mode, VM_SHOW included, does
        // nothing.
        if (mode == AbstractBaseController.FormModeEnum.VM_INS) {
            //Открытие формы для ввода новой записи
            new FXFormLauncher(getController(), CGChoicePaneController.class)
                .dialogMode(AbstractBaseController.FormModeEnum.VM_CHOICE)
                .initProperties(getController().getInitProperties())
                .callback(this::doOpertaionInsResultIns).modal(true).show();
        } else if (mode == AbstractBaseController.FormModeEnum.VM_EDIT) {
            //Открытие формы с заполнением полей (редактирование)
            Pcg p = cgListener.getCurrentItem();
            if (p != null) {
                // Copies the form's init properties so that the overrides below do not alter the
                // controller's own map.
                Map<String, Object> m = new HashMap<>(getController().getInitProperties());
                // Restricts the chooser to the current item's category, replacing any category
                // filter the form passed in; for example, category 7 yields "IOBCNUM=7".
                m.put(CGChoicePaneController.Parameters.OBC_WHERE.name(), String.format("IOBCNUM=%d", p.getIOBCNUM()));
                m.put(CGChoicePaneController.Parameters.TITLE.name(), BUNDLE.getString("REDAKTIROVANIE_KATEGORII"));
                new FXFormLauncher(getController(), CGChoicePaneController.class)
                    .dialogMode(AbstractBaseController.FormModeEnum.VM_CHOICE)
                    .initProperties(m)
                    .callback(this::doOpertaionInsResultEdit).modal(true).show();
            }
        } else if (mode == AbstractBaseController.FormModeEnum.VM_DEL) {
            cgListener.removeCurrentItem();
        }
    }

    /*******************************************************************
     * @param ok   - результат завершения работы формы
     * @param ctrl - контроллер формы на которой происходит набор
     */
    private void doOpertaionInsResultIns(AbstractBaseController.FormReturnEnum ok, JInvFXFormController<Pcg> ctrl) {
        // Only RET_OK adds the chosen object, so cancelling leaves the list unchanged; the
        // listener decides how duplicates are handled.
        if (ok == AbstractBaseController.FormReturnEnum.RET_OK)
            cgListener.addItem(ctrl.getDataObject());
    }

    private void doOpertaionInsResultEdit(AbstractBaseController.FormReturnEnum ok, JInvFXFormController<Pcg> ctrl) {
        // On OK, the chosen pair replaces the current row instead of being added.
        if (ok == AbstractBaseController.FormReturnEnum.RET_OK)
            cgListener.setCurrentItem(ctrl.getDataObject());
    }
    //</editor-fold>
}
