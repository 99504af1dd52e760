/*
 * Maps an editor type code to an editor: 0 gives a text editor, 1 a list editor using the dao and
 * task context, and any other code throws.
 */
package ru.dorrara.bicomp.control.fxattributes;

import ru.dorrara.tc.TaskContext;

class EditorFactory implements IEditorFactory{

    @Override
    public IEditorNode createEditor(String value, int type, IAttributeDao dao, TaskContext tc) throws Exception {
        if (type == 0) {
            return new EditorText(value);
        } else if (type == 1) {
            return new EditorLov(value, dao, tc);
        }

        throw new Exception("Editor not supported");
    }
    
}
