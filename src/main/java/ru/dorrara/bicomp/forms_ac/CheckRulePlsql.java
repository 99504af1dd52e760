/*
 * Runs the loaded PL/SQL block on the task connection with parameters resolved through a fresh
 * proxy of the shared worker. It then reads the value the block assigned to o1 and acts on it on
 * the FX thread.
 */
package ru.dorrara.bicomp.forms_ac;

import java.sql.Connection;
import java.util.Optional;

import javafx.application.Platform;

import ru.dorrara.db.expr.SQLExpressionFactory;
import ru.dorrara.fx.form.Alerts;

/**
 * Выполнение PL/SQL блока проверки
 */
public class CheckRulePlsql extends CheckRule {

  public CheckRulePlsql(PDefint def, CheckInValidHelper helper) {
    super(def, helper);
  }

  // Выполнение кода проверки
  @Override
  public void runParallel() throws Throwable {
    loadCode();

    Connection cn = getController().getTaskContext().getConnection();
    // makeParameters creates a new proxy, so the o1 value and the recorded originals belong to
    // this execution only.
    SQLExpressionFactory.execute(def.getCacheId(), def.getCode(), cn, helper.getParametersWorker().makeParameters());

    //Завершаем и возвращаемся в основной тред
    Platform.runLater(() -> runResult(helper.getParametersWorker().getResultValue()));
  }

  private void runResult(String msg) {
    // Checking for exactly UPDATE_ITEM comes before the prefix test; otherwise it would open a
    // question with empty text. "UPDATE_ITEMSave?" asks "Save?" before writing, and
    // "YES_NO_CANCEL…" asks a three-way question. Other text goes to doTextMessage.
    if (msg == null || msg.isEmpty())
      runNext();
    else {
      // Поддержка спец вывода значений
      if (msg.equals(PREFIX_UPDATE_ITEM)) {
        doUpdateItem();
      } else if (msg.startsWith(PREFIX_UPDATE_ITEM)) {
        doUpdateItem(msg.substring(PREFIX_UPDATE_ITEM.length()));
      } else if (msg.startsWith(PREFIX_YES_NO_CANCEL)) {
        doYesNoCancel(msg.substring(PREFIX_YES_NO_CANCEL.length()));
      } else
        this.doTextMessage(msg);
    }
  }

  /**
   * Спрашиваем пользователя - записывать или нет
   *
   * @param msg текст вопроса
   */
  private void doUpdateItem(String msg) {
    if (Alerts.yesNo(getController(),
            getBundleString("UPDATE_ITEM.TITLE"),
            getCheckRuleName(),
            msg)
    )
      doUpdateItem();
    else
      cancel();
  }

  /**
   * Делаем безусловно записываем
   */
  private void doUpdateItem() {
    // Pushes back only the values that changed, commits the entity if one is present, then
    // continues.
    helper.updateItem();
    if (getController().getFXEntity() != null)
      getController().getFXEntity().commit();
    runNext();
  }

  private void doYesNoCancel(String msg) {
    Optional<Boolean> ok = Alerts.yesNoCancel(getController(),
            getBundleString("YES_NO_CANCEL.TITLE"),
            getCheckRuleName(),
            msg);

    // Пропускаем записи не будет
    if (ok.isPresent()) {
      // Yes writes and continues, no continues without writing, and cancel or closing the dialog
      // stops the chain.
      if (ok.get())
        doUpdateItem();
      else
        runNext();
    } else {
      cancel();
    }
  }
}
