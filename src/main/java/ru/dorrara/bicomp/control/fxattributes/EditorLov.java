/*
 * Builds a value editor made of a text field and a list-of-values button, both backed by one
 * JInvLOV. The constructor asks the DAO for the column metadata of valueSql. It renames every
 * quoted column to col1, col2 and so on, registers one LOV column for each, and wraps the
 * rewritten query as the LOV's select. Only the first column is tied to the text field's text
 * property.
 */
package ru.dorrara.bicomp.control.fxattributes;

import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;

import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;

import ru.dorrara.fx.form.controls.JInvTextField;
import ru.dorrara.fx.form.lov.JInvLOV;
import ru.dorrara.fx.form.lov.JInvLOVButton;
import ru.dorrara.tc.TaskContext;

/**
 * Редактор поля значения реквизита проводки с Lov
 *
 */
class EditorLov extends HBox implements IEditorNode {

    private final JInvLOV            lov;
    private final JInvTextField      editorValue;
    private final JInvLOVButton      lovBtn;
    
    public EditorLov(String valueSql, IAttributeDao dao, TaskContext tc) throws Exception{
        // Both checks run before any control is created, so a failed construction leaves nothing
        // half-built.
        if (dao == null) throw new Exception("Dao is empty");
        if (tc == null) throw new Exception("TaskContext is empty");
        

        editorValue = new JInvTextField();
        lovBtn = new JInvLOVButton();
        lov = new JInvLOV();
        lov.setTaskContext(tc);
        lovBtn.setTextField(editorValue);
        
        editorValue.setLOV(lov, true);
        HBox.setHgrow(editorValue, Priority.ALWAYS);
        
        // разберем, что пришло в valueSql: колонки переименовываются в col1, col2, ...
        Iterator<Map.Entry<String, String>> entries = dao.getMetaData(valueSql).entrySet().iterator();
        int i = 1;
        String tmp = valueSql;
        StringBuilder sb = new StringBuilder();
        sb.append("select * from (");
        
        while (entries.hasNext()) {
            Map.Entry<String, String> entry = entries.next();
            
            String key = entry.getKey();
            String value = entry.getValue(); 
            
            final String col = "col";
            // Only the first double-quoted occurrence of each key is replaced. A key that is not
            // found quoted leaves the SQL unchanged, while the column is still registered under
            // its colN name.
            tmp = tmp.replaceFirst(Pattern.quote("\"" + key + "\""), col + i);
            
            if(i == 1){
                // The key is kept as the column's third argument next to the new colN name, so the
                // original column name still travels with the renamed column.
                lov.addColumn(col + i, value.getClass(), key, -1, editorValue.textProperty());
            }else{
                lov.addColumn(col + i, value.getClass(), key, -1, null);                
            }                
            i++;
        }
        sb.append(tmp).append(")");
        lov.setSqlSelect(sb.toString());
        
        getChildren().addAll(editorValue, lovBtn);
    }
    
    @Override
    public JInvTextField getEditorValue() {
        return editorValue;
    }

}
