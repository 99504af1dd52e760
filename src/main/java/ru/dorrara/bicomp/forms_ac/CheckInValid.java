/*
 * Loads the list of check definitions for one multi-definition id from the server and runs one
 * check rule per definition, followed by a closing exit rule, through the inherited start. run
 * first gives the shared helper a fresh parameter worker, so that must happen before any rule
 * runs. It then issues the "Init" call, and runContinue takes over when that call finishes. A
 * cancel raised by any rule cancels this runner as a whole.
 */
package ru.dorrara.bicomp.forms_ac;

import java.util.List;
import java.util.Map;

import ru.dorrara.bicomp.util.ParamMap;
import ru.dorrara.bicomp.util.RelayRunner;
import ru.dorrara.dataset.ParametersByName;
import ru.dorrara.db.expr.SQLExpressionException;
import ru.dorrara.fx.form.JInvFXFormController;

/**
 * Проверка данных на валидность
 * Задача обеспечить последовательное выполнение CheckRule,
 * каждое последующее начинается после выполнения предыдущего - не парарльно
 * Сам CheckRule может выполняться параллельно - только если выполнение процедуры
 */
public class CheckInValid<T extends JInvFXFormController<?>> extends RelayRunner<T> {

  private final String multiDefint;

  private final CheckInValidHelper helper;
  private ParametersByName mediator;

  public CheckInValid(String defint, Map<String, Object> param) {
    this(defint, new SimpleMediator(param));
  }

  public CheckInValid(String defint, ParametersByName param) {
    super();
    multiDefint = defint;
    helper = new CheckInValidHelper();
    mediator = param;
  }

  @Override
  public void run() {
    // Mediators are searched in this order, so the caller's parameters are consulted before the
    // names with the SYSTEM. prefix.
    helper.setParametersWorker(new ParametersWorker(mediator, new SystemMediator(getController())));

    ParamMap pm = new ParamMap();
    pm.add("MultiDefint", multiDefint);

    pm.execParallel(getController(), getPlsqlUrl(), "Init", this::runContinue);
  }

  private void runContinue(ParamMap pm) {
    // The description becomes the first part of every rule title built by getCheckRuleName.
    helper.setMultiDefintName((String) pm.getParam("Description"));

    List<PDefint> def;
    try {
      def = pm.getList("CurDefint", PDefint.class);
    } catch (SQLExpressionException ex) {
      getController().handleException(ex);
      return;
    }

    // One slot more than the definitions holds the exit rule. With 2 definitions, cr[0] and cr[1]
    // are rules and cr[2] is the exit; an empty list yields only the exit.
    CheckRule[] cr = new CheckRule[def.size() + 1];
    for (int i = 0; i < def.size(); i++)
      cr[i] = createCheckRule(def.get(i));

    cr[def.size()] = new CheckRuleExit();

    start(getController(), r -> onRuleCancel((CheckRule) r), cr);
  }

  private void onRuleCancel(CheckRule cr) {
    // The rule that cancelled is ignored; any cancel stops the whole chain.
    cancel();
  }

  /**
   * Создаем CheckRule
   *
   * @param def правило проверки
   * @return CheckRule для выполнения правила
   */
  private CheckRule createCheckRule(PDefint def) {
    // Type "0" gives SQL and "1" gives PL/SQL. Any other value, null included, falls back to
    // CheckRuleInfo, which shows the loaded code as a message.
    CheckRule cr = null;
    // 0 - SQL
    if ("0".equals(def.getType())) {
      cr = new CheckRuleSql(def, helper);
    } else // 1 - PL/SQL
      if ("1".equals(def.getType())) {
        cr = new CheckRulePlsql(def, helper);
      }

    // По умолчанию
    if (cr == null) {
      cr = new CheckRuleInfo(def, helper);
    }

    return cr;
  }

  /**
   * Passes null definition and helper, which is harmless because run is overridden and never
   * reaches the parallel action or getCheckRuleName; it only calls the outer runner's runNext.
   */
  private class CheckRuleExit extends CheckRule {

    public CheckRuleExit() {
      super(null, null);
    }

    @Override
    public void run() {
      CheckInValid.this.runNext();
    }

    @Override
    void runParallel() {
    }
  }
}
