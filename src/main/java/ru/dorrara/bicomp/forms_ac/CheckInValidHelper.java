package ru.dorrara.bicomp.forms_ac;

/**
 * Ссылка на данные, обслуживающие вызов процедур на сервере
 * (для исключения, чтобы оба класса имели ссылку на сам контроллер)
 */
public class CheckInValidHelper {
  // Название правила проверки (Для информации по форме и ошибкам)
  private String MultiDefintName;
  /**
   * One worker is shared by all rules of a check. run() sets it before any rule executes.
   */
  private ParametersWorker param;

  public String getMultiDefintName() {
    return MultiDefintName;
  }

  public void setMultiDefintName(String MultiDefintName) {
    this.MultiDefintName = MultiDefintName;
  }

  public void setParametersWorker(ParametersWorker param) {
    this.param = param;
  }

  public ParametersWorker getParametersWorker() {
    return param;
  }

  /**
   * Обновить все данные, которые изменились
   */
  public void updateItem() {
    // This writes back the values changed by the rule whose parameters were made last.
    param.update();
  }

}
