/*
 * Runs the loaded code as a query and joins the first column of every row with newlines into one
 * message for doTextMessage. No rows gives an empty message, so the check passes.
 */
package ru.dorrara.bicomp.forms_ac;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import javafx.application.Platform;

import ru.dorrara.dataset.IRowMapper;
import ru.dorrara.db.rs.RSUtils;

/**
 * Выполнение SQL блока проверки
 */
public class CheckRuleSql extends CheckRule {

  public CheckRuleSql(PDefint def, CheckInValidHelper helper) {
    super(def, helper);
  }

  // Выполнение кода проверки
  @Override
  public void runParallel() throws Throwable {
    loadCode();

    StringBuilder msg = new StringBuilder();

    // default connection
    Connection cn = getController().getTaskContext().getConnection();

    // Each row is mapped by MessageBuilder to its first column; rows "A" and "B" give "A\nB".
    Iterable<String> rg = RSUtils.createIterable(cn, new MessageBuilder(), def.getCode(), helper.getParametersWorker().makeParameters());

    for (String s : rg) {
      if (msg.length() > 0) msg.append("\n");
      msg.append(s);
    }

    //Завершаем и возвращаемся в основной тред
    Platform.runLater(() -> runResult(msg.toString()));
  }

  private void runResult(String msg) {
    doTextMessage(msg);
  }

  class MessageBuilder implements IRowMapper<String> {

    @Override
    public String mapRow(ResultSet rs, int rowNum) throws SQLException {
      return rs.getString(1);
    }
  }
}
