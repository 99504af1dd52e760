/*
 * Adds a new attribute to the pane. initValue requires a data object, then builds a required name
 * field with a list-of-values button whose list offers only attributes not yet attached to the
 * object's INUM and IANUM. Listeners copy the chosen name and id into the data object. Each new
 * non-null id replaces the value editor: a list editor when the dao holds SQL for the attribute, a
 * text editor otherwise. Editor text flows back into CVALUE.
 */
package ru.dorrara.bicomp.control.fxattributes;

import javafx.scene.Node;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;

import ru.dorrara.dataset.IParameters;
import ru.dorrara.fx.app.es.JInvErrorService;
import ru.dorrara.fx.form.controls.JInvTextField;
import ru.dorrara.fx.form.lov.JInvLOV;
import ru.dorrara.fx.form.lov.JInvLOVButton;

class AddStateImpl extends AbstractState {

    private JInvLOV lovAttr;
    private JInvTextField edAttrName;
    private JInvLOVButton btnLovAttr;
    private IEditorNode editorNode;

    public AddStateImpl(ManageAttrPaneController controller) {
        super(controller);
    }

    @Override
    public void initValue() throws Exception {
        // The listeners below use the data object without a null check, so a missing object is
        // rejected up front.
        if (getController().getDataObject() == null) {
            throw new Exception(getController().getBundleString("ENTITY_IS_NULL"));
        }
        initComponent();
    }

    /**
     * The name field is created before initLov and initListner because both bind to its text
     * property.
     */
    private void initComponent() {

        edAttrName = new JInvTextField();
        getController().getValidMan().addRequiredControl(edAttrName);

        HBox.setHgrow(edAttrName, Priority.ALWAYS);
        btnLovAttr = new JInvLOVButton(edAttrName);

        HBox hbox = new HBox(edAttrName, btnLovAttr);
        getController().getRootPane().getChildren().add(hbox);

        initLov();
        initListner();
    }

    private void initLov() {
        lovAttr = new JInvLOV();

        // The two placeholders are answered by the parameter source below, where indexes 0 and 1
        // return the data object's INUM and IANUM, so attributes already stored for that pair are
        // left out.
        lovAttr.setSqlSelect("select id_attr, cname \n"
                + "from v_trn_attr_lst\n"
                + "where id_attr not in ( select id_attr from trn_attr_val where inum = ? AND ianum = ? )\n"
                + "order by cname");

        // Only positional parameters 0 and 1 exist; lookups by name report none and return null.
        lovAttr.setParameters(new IParameters() {
            public boolean hasParameter(String parameterName) {
                return false;
            }

            public boolean hasParameter(int parameterIndex) {
                switch (parameterIndex) {
                    case 0:
                        return true;
                    case 1:
                        return true;
                    default:
                        return false;
                }
            }

            public Object getParameter(String parameterName) {
                return null;
            }

            @Override
            public Object getParameter(int parameterIndex) {
                if (parameterIndex == 0) {
                    return getController().getDataObject().getINUM();
                }
                if (parameterIndex == 1) {
                    return getController().getDataObject().getIANUM();
                }

                return null;
            }
        }
        );

        lovAttr.setTaskContext(getController().getTaskContext());
        // A chosen row writes CNAME into the name field's text and ID_ATTR into the dao's id
        // property, and that id change fires the listeners added in initListner.
        lovAttr.addColumn("CNAME", String.class, getController().getBundleString("NAIMENOVANIE"), -1, edAttrName.textProperty());
        lovAttr.addColumn("ID_ATTR", Long.class, "ID", 0, dao.idAttrProperty());

        edAttrName.setLOV(lovAttr, true);

    }

    /**
     * A dao SQL string that is non-empty after trimming selects editor type 1, built from the SQL;
     * null or blank SQL, such as "  ", selects type 0, seeded with the current CVALUE.
     */
    private void createEditor() throws Exception {
        editorNode = null;
        String sqlStr = dao.getStrSql();
        if (sqlStr != null && !sqlStr.trim().isEmpty()) {
            editorNode = editorFactory.createEditor(sqlStr, 1, dao, getController().getTaskContext());
        } else {
            editorNode = editorFactory.createEditor(getController().getDataObject().getCVALUE(), 0, dao, getController().getTaskContext());
        }
        getController().getRootPane().getChildren().add((Node) editorNode);

        // The new editor's value field becomes required and is checked by the dao-backed
        // validator, like the name field.
        getController().getValidMan().bindValidators2Control(editorNode.getEditorValue(), new EditorValidatorImpl(dao));
        getController().getValidMan().addRequiredControl(editorNode.getEditorValue());

        // Keeps CVALUE in step with every edit in the editor.
        editorNode.getEditorValue().textProperty().addListener((observable, oldValue, newValue) -> {
            getController().getDataObject().setCVALUE(newValue);
        });
    }

    private void initListner() {

        dao.idAttrProperty().addListener((observable, oldValue, newValue) -> {
            getController().getDataObject().setID_ATTR(newValue);
        });

        edAttrName.textProperty().addListener((observable, oldValue, newValue) -> {
            getController().getDataObject().setCNAME(newValue);
        });

        // A null id skips the rebuild, so the previous editor stays. Otherwise the old editor is
        // removed first, so the root pane holds one value editor at a time.
        dao.idAttrProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue != null) {
                try {
                    if (editorNode != null) {
                        getController().getRootPane().getChildren().remove(editorNode);
                    }
                    createEditor();
                } catch (Exception ex) {
                    // Failures while building the editor go to the error service instead of
                    // escaping the listener.
                    JInvErrorService.handleException(null, ex);
                }
            }
        });
    }

}
