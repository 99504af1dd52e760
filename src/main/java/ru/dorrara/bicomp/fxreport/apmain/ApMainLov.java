/*
 * Provides list-of-values pickers for parameters backed by a database cursor. newApLov runs
 * DescribeCursor for the cursor's column names, lengths, types, text and name. It picks a subclass
 * by column count and the type of the third column, and builds a SELECT over the cursor text with
 * aliased and sized columns. The same object is the F9 key handler of the cell's text field.
 */
package ru.dorrara.bicomp.fxreport.apmain;

import java.net.URL;
import java.util.List;

import javafx.event.EventHandler;
import javafx.scene.control.Cell;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

import ru.dorrara.bicomp.util.ParamMap;
import ru.dorrara.dataset.IParameters;
import ru.dorrara.fx.form.ViewContext;
import ru.dorrara.fx.form.lov.JInvLOV;
import ru.dorrara.tc.TaskContext;

public class ApMainLov extends JInvLOV implements EventHandler<KeyEvent>
{
  protected final Cell<String> cell;
  protected final long cursorId;

  /**
   * Pixels per character. Column widths are character counts times 9, and 80 characters make 720
   * pixels.
   */
  public static final int CHARACTER_CELL_WIDTH = 9;
  /**
   * Marks the generated SELECT with a comment that holds the cursor ID.
   */
  public static final String CURSOR_ROW_ID = "AP_CURSOR_TYPE.Cursor_Id=%d";
  
  public static final URL PLSQL_URL = ParamMap.getPlsqlUrl(ApMainLov.class);
  
  protected ApMainLov(Cell<String> cell, long cursorId) 
  { 
    this.cell = cell; 
    this.cursorId = cursorId; 
  }
  
  protected final TextField getTextField () { return (TextField) cell.lookup("TextField"); }

  public final long getCursorId() { return cursorId; }

  @Override
  public void handle(KeyEvent event)
  {
    // Consuming the F9 press stops further handling of it. The list opens over the text field's
    // window with no filter and no callback.
    if (event.getCode() == KeyCode.F9)
    {
      event.consume();
      showChoiceList(ViewContext.of(getTextField().getScene().getWindow()), null, null);
    }
  }

  public static ApMainLov newApLov(TaskContext tc, long cursorId, Cell<String> cell, IParameters param) throws Exception
  {
    final ParamMap pm = new ParamMap();
    pm.put("Cursor_ID", cursorId); 
    pm.exec(tc, PLSQL_URL, "DescribeCursor");
    
    final int colCount = (Integer) pm.getParam("ColCount");
    final String cursorText = pm.getString("CursorText");
    final String cursorName = pm.getString("CursorName");
    final List<String> colName = pm.getList("ColName");
    final List<Number> colLen = pm.getList("ColLen");
    final List<Number> colType = pm.getList("ColType");
    
    final ApMainLov lov;
    // Up to two columns gives the simple picker. Otherwise the type code of the third column
    // chooses between the ROWID variant and the UID_ROW variant.
    if (colCount <= 2)
      lov = new ApMainLovSimple(cell, cursorId);
    else
    if (11 == colType.get(2).intValue())
      lov = new ApMainLovMarkedRowid(cell, cursorId);
    else
      lov = new ApMainLovMarkedURow(cell, cursorId);
    
    final StringBuilder sb = new StringBuilder("SELECT /*").append(String.format(CURSOR_ROW_ID, cursorId)).append("*/ ");    
    for (int i = 0; i < colCount; i++)
    {
      // Количество физических знакомест на экране для значения
      int len = 80; // Один столбец на всю ширину
      // A single column takes all 80 characters. Otherwise the first column gets at most 20
      // characters, and each later column gets the rest. Example: with colLen 30, the first column
      // is 180 px, and the others get (720 - 180) / 9 = 60 characters, 540 px. This relies on
      // column 0 being added before the others read its width.
      if (colCount != 1) 
      {
        if (i == 0) // Выбираем, не более 20 ширину идентификационного значения
          len = Math.min(20, colLen.get(i).intValue());
        else        // Остаток ширины после первого столбца
          len = (720 - lov.getColumnList().get(0).getWidth()) / CHARACTER_CELL_WIDTH;
      }
      lov.addColumn(String.format("C%d", i+1), String.class, colName.get(i), len * CHARACTER_CELL_WIDTH, null);
      
      if (i > 0) sb.append(", ");
      if (i == 2 && lov instanceof ApMainLovMarkedRowid)
        sb.append("\"").append(colName.get(i)).append("\" AS \"ROWID\"");
      else
      if (i == 2 && lov instanceof ApMainLovMarkedURow)
        sb.append("\"").append(colName.get(i)).append("\" AS \"UID_ROW\"");
      else
        sb.append("\"").append(colName.get(i)).append("\" AS C").append(i+1);
    }
    // The newline before the closing parenthesis keeps a trailing line comment in the cursor text
    // from swallowing it.
    sb.append(" FROM (").append(cursorText).append("\n)");

    lov.setTaskContext(tc);
    lov.setParameters(param);
    lov.setSqlSelect(sb.toString());
    lov.setTitle(cursorName);
    
    return lov;
  }
}
