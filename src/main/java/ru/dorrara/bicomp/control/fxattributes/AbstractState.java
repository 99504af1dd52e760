/*
 * Base for the attribute pane states. It holds the owning controller and an editor factory, and
 * applies a result by committing the controller's FX entity.
 */
package ru.dorrara.bicomp.control.fxattributes;

abstract class AbstractState implements IStateAttr{
    private final ManageAttrPaneController controller;
    final IEditorFactory editorFactory;
    
    IAttributeDao dao;
    
    public AbstractState(ManageAttrPaneController controller) {
        this.controller = controller;
        editorFactory = new EditorFactory();
        throw new UnsupportedOperationException("It should not be called, jdoe 03.02.2017");
    }

    public ManageAttrPaneController getController() {
        return controller;
    }

    @Override
    public void applyResultValue() {
        controller.getFXEntity().commit();
    }
    
}
