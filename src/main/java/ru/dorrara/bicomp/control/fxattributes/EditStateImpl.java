/*
 * Edits an existing attribute. initValue requires a data object with a non-null ID_ATTR, pushes
 * that id into the dao, shows the name read-only and adds a value editor: a list editor when the
 * dao's trimmed SQL is non-empty, a text editor otherwise. The editor starts from CVALUE, is
 * required and validated, and writes changes back into CVALUE.
 */
package ru.dorrara.bicomp.control.fxattributes;

import javafx.scene.Node;

import ru.dorrara.fx.form.controls.JInvTextField;

class EditStateImpl extends AbstractState {

    private IEditorNode editorNode;

    public EditStateImpl(ManageAttrPaneController controller) {
        super(controller);
    }

    @Override
    public void initValue() throws Exception {
        if (getController().getDataObject() == null) {
            throw new Exception(getController().getBundleString("ENTITY_IS_NULL"));
        }

        if (getController().getDataObject().getID_ATTR() == null) {
            throw new Exception(getController().getBundleString("ID_IS_NULL"));
        }

        initComponent();
    }

    private void initComponent() throws Exception {
        
        // The id is set before getStrSql is read below, because the editor choice depends on the
        // SQL the dao holds for that id.
        dao.idAttrProperty().setValue(getController().getDataObject().getID_ATTR());
        
        final JInvTextField edAttr = new JInvTextField(getController().getDataObject().getCNAME());
        edAttr.setEditable(false);

        getController().getRootPane().getChildren().add(edAttr);
        
        String sqlStr = dao.getStrSql();
        if (sqlStr != null && !sqlStr.trim().isEmpty()) {
            editorNode = editorFactory.createEditor(sqlStr, 1, dao, getController().getTaskContext());
        } else {
            editorNode = editorFactory.createEditor(getController().getDataObject().getCVALUE(), 0, dao, getController().getTaskContext());
        }

        // The initial text is set before the listener below is added, so filling the editor does
        // not write back into CVALUE.
        editorNode.getEditorValue().setText(getController().getDataObject().getCVALUE());

        getController().getRootPane().getChildren().add((Node) editorNode);
        getController().getValidMan().bindValidators2Control(editorNode.getEditorValue(), new EditorValidatorImpl(dao));
        getController().getValidMan().addRequiredControl(editorNode.getEditorValue());
        
        editorNode.getEditorValue().textProperty().addListener((observable, oldValue, newValue) -> {
            getController().getDataObject().setCVALUE(newValue);
        });

    }

}
