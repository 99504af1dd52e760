/*
 * Runs the Task given as the form's data object on a new thread, and while it runs, polls a PL/SQL
 * procedure once a second for long-operation figures tied to the session id. The figures are shown
 * as progress, counts, and elapsed and remaining time. init keeps the task's own running,
 * succeeded and failed handlers and wraps them. Running starts the polling, while success and
 * failure call the kept handler and close the form with OK or CANCEL. onInterrupt sends a cancel
 * signal for the same session id.
 */
package ru.dorrara.bicomp.control.fxtask;

import java.net.URL;
import java.time.LocalDateTime;
import java.util.Locale;

import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.application.Platform;
import javafx.concurrent.Task;
import javafx.concurrent.WorkerStateEvent;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.TitledPane;
import javafx.scene.text.Text;
import javafx.util.Duration;

import ru.dorrara.bicomp.stringconverter.SecondsStringConverter;
import ru.dorrara.bicomp.util.ParamMap;
import ru.dorrara.db.expr.SQLExpressionException;
import ru.dorrara.fx.app.BaseApp;
import ru.dorrara.fx.form.AbstractBaseController;
import ru.dorrara.fx.form.JInvFXFormController;
import ru.dorrara.fx.form.controls.JInvLabel;
import ru.dorrara.utils.converter.TypeConverter;

/**
 * Индикация длительных операций
 */
public class ViewLongOpsController extends JInvFXFormController<Task<?>> {

  @FXML
  TitledPane TARGET_DESC;
  @FXML
  ProgressBar PROGRESS_1;
  @FXML
  JInvLabel START_TIME;
  @FXML
  Text PROGRESS_2;
  @FXML
  Text ELAPSED_SECONDS;
  @FXML
  Text FAR_TOTAL;
  @FXML
  Text TIME_REMAINING;


  /**
   * The zero-time frame runs LongOpsInfo, and the one-second frame sets the cycle length. With
   * indefinite cycles, the handler therefore runs at start and then once a second.
   */
  private final Timeline timeline = new Timeline(
    new KeyFrame(Duration.seconds(1)),
    new KeyFrame(Duration.ZERO, new LongOpsInfo()));
  // сессия длительной операции хранится в audsid
  private long audsid;
  private LocalDateTime start;
  private EventHandler<WorkerStateEvent> onSucceeded;
  private EventHandler<WorkerStateEvent> onFailed;
  private EventHandler<WorkerStateEvent> onRunning;



  @Override
  protected void init() throws Exception {
    super.init();
    setDisableSavedDimensions(true);
    // The session id is read before the task thread starts, and both polling and interruption use
    // it.
    this.audsid = getTaskContext().getSessionID();

    Task<?> task = getDataObject();
    // перехват обработчиков состояния задания с сохранением исходных
    onRunning = task.getOnRunning();
    task.setOnRunning(se -> onTaskRunning(se));
    onSucceeded = task.getOnSucceeded();
    task.setOnSucceeded(se -> onTaskSucceeded(se));
    onFailed = task.getOnFailed();
    task.setOnFailed(se -> onTaskFailed(se));
    // The thread starts only after all three handlers have been replaced, so no state change
    // reaches a handler that has not yet been wrapped.
    new Thread(task, "ViewLongOpsController").start();
  }

  protected void assignOraSessionAction() {
    assignOraSessionAction(getParentController().getClass());
  }

  @FXML
  private void onInterrupt(ActionEvent ev) {
    ParamMap pm = new ParamMap();
    pm.add("AudSID", audsid);
    try {
      // The cancel signal goes through the application's common task context, carrying the task's
      // session id.
      pm.exec(BaseApp.APP().getCommonTaskContext(), PLSQL_XML, "UTIL.LO_SignalCancel");
    } catch (SQLExpressionException ex) {
      handleException(ex);
      return;
    }
    // The button is disabled only when the call succeeded, so after an error it can be pressed
    // again.
    lookupNode("#btInterrupt").setDisable(true);
  }

  @Override
  protected void onCloseWindow() {
    super.onCloseWindow();
    // Stopping the timeline ends the once-a-second polling when the window closes.
    timeline.stop();
  }


  class LongOpsInfo implements EventHandler<ActionEvent> {

    @Override
    public void handle(ActionEvent event) {
      ParamMap pm = new ParamMap();
      pm.add("AudSID", audsid);
      try {
        pm.exec(BaseApp.APP().getCommonTaskContext(), PLSQL_XML, "Get_LongOps_Info");
      } catch (SQLExpressionException ex) {
        handleException(ex);
        return;
      }
      Long soFar = (Long) pm.getParam("SoFar");
      Long total = (Long) pm.getParam("Total");
      // While either figure is missing, the fields keep their previous values.
      if (soFar == null || total == null) {
        return;
      }
      TARGET_DESC.setText((String) pm.getParam("TargetDesc"));
      setTitle((String) pm.getParam("OpName"));
      // A total of zero gives 0.0 rather than a division by zero. For example, SoFar 250 and Total
      // 1000 give 0.25, shown as "25.0000%" and "250/1000".
      double prc = total == 0 ? 0.0 : (double) soFar / (double) total;
      PROGRESS_1.setProgress(prc);
      // десятичная точка независимо от текущей локали
      PROGRESS_2.setText(String.format(Locale.US, "%03.4f%%", prc * 100.0));
      FAR_TOTAL.setText(String.format("%d/%d", soFar, total));
      // start is set in onTaskRunning before the timeline is started, so it is always present
      // here.
      ELAPSED_SECONDS.setText(SecondsStringConverter.betweenSecondsToString(start, LocalDateTime.now()));
      TIME_REMAINING.setText(SecondsStringConverter.secondsToString((Long) pm.getParam("TimeRemaining")));
    }
  }

  private void onTaskRunning(WorkerStateEvent e) {
    // The start time is taken when the task reports running, not when the form opens.
    start = LocalDateTime.now();
    if (onRunning != null) {
      onRunning.handle(e);
    }
    timeline.setCycleCount(Timeline.INDEFINITE);
    timeline.play();
    START_TIME.setText(getBundleString("START",
      TypeConverter.convertToString(start, null)));
  }

  private void onTaskSucceeded(WorkerStateEvent e) {
    if (onSucceeded != null) {
      // The kept handler is queued to run later, so close below runs first, and that handler sees
      // the form already closed.
      Platform.runLater(() -> {
        onSucceeded.handle(e);
      });
    }
    close(AbstractBaseController.FormReturnEnum.RET_OK);
  }

  private void onTaskFailed(WorkerStateEvent e) {
    if (onFailed != null) {
      Platform.runLater(() -> {
        onFailed.handle(e);
      });
    }
    close(AbstractBaseController.FormReturnEnum.RET_CANCEL);
  }

  private static final URL PLSQL_XML = ParamMap.getPlsqlUrl(ViewLongOpsController.class);
}
