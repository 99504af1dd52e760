/*
 * Plain string value editor: the text field itself is the editor node, so getEditorValue returns
 * this.
 */
package ru.dorrara.bicomp.control.fxattributes;

import ru.dorrara.fx.form.controls.JInvTextField;

/**
 * Редактор поля значения реквизита проводки
 * простой String
 * 
 */
class EditorText extends JInvTextField implements IEditorNode{

    public EditorText(String value) {
        super(value);
    }

    @Override
    public JInvTextField getEditorValue() {
        return this;
    }

}
