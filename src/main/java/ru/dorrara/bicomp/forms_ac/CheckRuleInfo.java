package ru.dorrara.bicomp.forms_ac;

import javafx.application.Platform;

/**
 * Просто вывод текстового сообщения
 */
public class CheckRuleInfo extends CheckRule {

  public CheckRuleInfo(PDefint def, CheckInValidHelper helper) {
    super(def, helper);
  }

  @Override
  public void runParallel() throws Throwable {
    // For this rule, the loaded code is the message itself. It is shown on the FX thread.
    loadCode();

    //Завершаем и возвращаемся в основной тред
    Platform.runLater(() -> runResult());
  }

  private void runResult() {
    this.doTextMessage(def.getCode());
  }
}
