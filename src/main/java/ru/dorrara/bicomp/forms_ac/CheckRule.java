/*
 * Base for one validation step. run wraps runParallel in a JInvParallelAction started on the FX
 * thread. Subclasses call loadCode, do their work, then return to the FX thread and end each path
 * in runNext or cancel, usually through doTextMessage. Any throwable from runParallel is wrapped
 * in CheckRuleException and passed to CheckRuleExceptionHandler, which reports it and cancels.
 */
package ru.dorrara.bicomp.forms_ac;

import java.time.LocalDateTime;
import java.util.ResourceBundle;
import java.util.function.Consumer;

import javafx.application.Platform;

import ru.dorrara.bicomp.util.ParamMap;
import ru.dorrara.bicomp.util.RelayRunner;
import ru.dorrara.db.expr.SQLExpressionException;
import ru.dorrara.fx.form.Alerts;
import ru.dorrara.fx.form.JInvFXFormController;
import ru.dorrara.fx.form.action.JInvParallelAction;
import ru.dorrara.utils.IExceptionInfo;
import ru.dorrara.utils.S;

//---------------------------------------------------------------------
// Базовый класс для проверки на валидность
// Содержит информацию для выполнения и протоколирования
abstract class CheckRule extends RelayRunner<JInvFXFormController<?>> {

  // Правило проверки
  protected final PDefint def;

  protected final CheckInValidHelper helper;

  public CheckRule(PDefint def, CheckInValidHelper helper) {
    super();
    this.def = def;
    this.helper = helper;
  }

  /**
   * Получаем код для выполнения
   *
   * @throws SQLExpressionException
   */
  protected void loadCode() throws SQLExpressionException {
    // Replaces the definition's code and modification time with the server's values, so it must
    // run before def.getCode() is read.
    ParamMap pm = new ParamMap();
    pm.add("Defint", def.getDefint());
    pm.exec(getController(), ParamMap.getPlsqlUrl(CheckRule.class), "LoadCode");

    def.setCode(pm.get("Code", String.class));
    def.setModified(pm.get("LastUpdate", LocalDateTime.class));
  }

  @Override
  public void run() {
    JInvParallelAction act = new JInvParallelAction(ev -> {
      try {
        runParallel();
      } catch (Throwable ex) {
        // Wrapping lets a checked Throwable leave the lambda, and gives the report a header
        // carrying the rule name.
        throw new CheckRuleException(ex);
      }
    }, getController(), getCheckRuleName());

    act.setExceptionHandler(new CheckRuleExceptionHandler());
    // The action's handle is invoked on the FX application thread.
    Platform.runLater(act::handle);
  }

  abstract void runParallel() throws Throwable;

  // statics---------------------------------------------------------------------------------------------------------
  public static final String PREFIX_ERROR = "ERROR";
  public static final String PREFIX_UPDATE_ITEM = "UPDATE_ITEM";
  public static final String PREFIX_YES_NO_CANCEL = "YES_NO_CANCEL";

  /**
   * Выдача текстовых сообщений - в зависимости от префикса
   *
   * @param content текст сообщения
   */
  protected void doTextMessage(String content) {
    // Null or empty text passes the check. Text starting with ERROR shows an error with the prefix
    // cut off and cancels: "ERRORBad date" shows "Bad date". Any other text asks yes/no, where yes
    // continues and no cancels.
    if (S.isNullOrEmpty(content)) {
      runNext();
    } else {
      ResourceBundle rb = JInvFXFormController.getResourceBundle(CheckRule.class);

      if (content.startsWith(PREFIX_ERROR)) {
        Alerts.error(getController(),
                rb.getString("ERROR.TITLE"),
                getCheckRuleName(),
                content.substring(PREFIX_ERROR.length())
        );
        cancel();
      } else {
        if (Alerts.yesNo(getController(),
                rb.getString("CONFIRM.TITLE"),
                getCheckRuleName(),
                content
        )) {
          runNext();
        } else {
          cancel();
        }
      }
    }
  }

  protected String getCheckRuleName() {
    // The literal "%s\\%s" puts a single backslash between the two parts, giving for example
    // "Orders\Check date".
    return String.format("%s\\%s", helper.getMultiDefintName(), def.getDescription());
  }

  /**
   * Обработчик исключения
   */
  protected class CheckRuleExceptionHandler implements Consumer<Throwable> {

    @Override
    public void accept(Throwable th) {
      // The failure is reported and the chain stopped, so later rules never run after an
      // exception.
      getController().handleException(th);
      cancel();
    }
  }

  /**
   * Исключение в CheckRule
   */
  protected class CheckRuleException extends RuntimeException implements IExceptionInfo {

    private static final long serialVersionUID = 1L;

    public CheckRuleException(Throwable cause) {
      super(cause);
    }

    public String getHeaderText() {
      ResourceBundle rb = JInvFXFormController.getResourceBundle(CheckRule.class);
      // The header fills the bundle's EXCEPTION.MESSAGE pattern with the rule name, and the
      // content is the definition id.
      return String.format(rb.getString("EXCEPTION.MESSAGE"), getCheckRuleName());
    }

    public String getContentText() {
      return def.getDefint();
    }
  }
}
