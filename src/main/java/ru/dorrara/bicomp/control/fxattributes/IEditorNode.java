/*
 * Common view of attribute value editors, exposing the text field that holds the value.
 */
package ru.dorrara.bicomp.control.fxattributes;

import ru.dorrara.fx.form.controls.JInvTextField;

interface IEditorNode {
    JInvTextField getEditorValue(); 
}
