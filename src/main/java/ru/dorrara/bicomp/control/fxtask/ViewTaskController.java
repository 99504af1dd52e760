/*
 * Shows a progress form for a JavaFX Task supplied as the form's data object. On init it binds the
 * title, message text, progress indicator and step counter to the task's properties, starts a
 * one-second chronograph, and runs the task on a new thread. The task's success, cancel and
 * failure handlers close the form or report the outcome. The start time and timeline are shared by
 * the chronograph and these handlers, and the timeline is stopped when the task is cancelled or
 * fails, or the window closes.
 */
package ru.dorrara.bicomp.control.fxtask;

import java.time.LocalDateTime;

import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.beans.binding.Bindings;
import javafx.concurrent.Task;
import javafx.concurrent.WorkerStateEvent;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.text.Text;
import javafx.util.Duration;

import ru.dorrara.bicomp.stringconverter.SecondsStringConverter;
import ru.dorrara.fx.app.es.JInvErrorService;
import ru.dorrara.fx.form.AbstractBaseController;
import ru.dorrara.fx.form.Alerts;
import ru.dorrara.fx.form.JInvFXFormController;
import ru.dorrara.fx.form.controls.JInvButton;
import ru.dorrara.fx.form.controls.JInvTextArea;

public class ViewTaskController extends JInvFXFormController<Task<?>>
{
	@FXML private JInvTextArea text;
	@FXML private ProgressIndicator progress;
	@FXML private JInvButton exit;

	@FXML private Text time;
	@FXML private Text step;

	/**
	 * Captured when the controller is built, so elapsed time counts from form creation, not from
	 * when the task thread starts.
	 */
	private final LocalDateTime start;
	private final Timeline timeline;

	public ViewTaskController()
	{
		super();
		start = LocalDateTime.now();
		// The zero-time frame runs Chronograph, and the one-second frame only sets the cycle
		// length, so each cycle updates the clock once per second.
		timeline = new Timeline(new KeyFrame(Duration.ZERO, new Chronograph()), new KeyFrame(Duration.seconds(1)));
	}

	// region Function ===
	protected void assignOraSessionAction()
	{
		assignOraSessionAction(getDataObject().getClass());
	} // assignOraSessionAction ==
	// endregion ===

	// region PushHandler ===
	class Chronograph implements EventHandler<ActionEvent>
	{
		@Override
		public void handle(ActionEvent event)
		{
			// Formats the seconds between the fixed start and now, so the displayed value grows
			// with each tick.
			time.setText(SecondsStringConverter.betweenSecondsToString(start, LocalDateTime.now()));
		} // handle ==
	} // Chronograph ==
	// endregion ===

	// region FXML method ===
	@Override
	protected void init() throws Exception
	{
		super.init();
		setDisableSavedDimensions(true);

		// Repeats until stopped, which happens in onCloseWindow, onCanceled or onFailed.
		timeline.setCycleCount(Timeline.INDEFINITE);
		timeline.play();

		final Task<?> task = getDataObject();

		// A BiCompTask gets a back-reference to this controller before it runs.
		if ( task instanceof BiCompTask )
			((BiCompTask)task).setViewTaskController(this);

		task.titleProperty().addListener((observable, oldValue, newValue) -> setTitle(newValue));

		// While the task message is empty, the bundle's PLEASE_WAIT text is shown instead.
		text.textProperty().
				bind(Bindings.when(task.messageProperty().isEmpty()).
						then(getBundleString("PLEASE_WAIT")).
						otherwise(task.messageProperty()));

		progress.progressProperty().bind(task.progressProperty());

		// Shows total work as a whole number, for example 250.0 becomes "250", but only while
		// total work is positive and the indicator is indeterminate. Otherwise it shows an empty
		// string.
		step.textProperty().
				bind(Bindings.when(task.totalWorkProperty().greaterThan(0).and(progress.indeterminateProperty())).
						then(task.totalWorkProperty().asString("%.0f")).
						otherwise(""));

		// Task raises these state events on the JavaFX application thread, so the handlers can
		// touch the UI directly.
		task.setOnSucceeded(event -> onSucceeded(event));
		task.setOnCancelled(event -> onCanceled(event));
		task.setOnFailed(event -> onFailed(event));

		// Runs the task off the UI thread. The thread name carries the task class to make it
		// identifiable.
		new Thread(task, String.format("ViewTaskController: %s", task.getClass())).start();
	} // init ==

	@Override
	protected void onCloseWindow()
	{
		super.onCloseWindow();
		timeline.stop();
		if ( getDataObject().isRunning() )
			getDataObject().cancel(true);
	} // onCloseWindow ==

	@FXML private void onExitPressed(Event ev)
	{
		// The form closes only if the task no longer reports running after the interrupting
		// cancel.
		getDataObject().cancel(true);
		if ( !getDataObject().isRunning() )
			close(AbstractBaseController.FormReturnEnum.RET_CANCEL);
	} // onExitPressed ==

	private void onCanceled(WorkerStateEvent ev)
	{
		timeline.stop();

		final String msg = ev.getSource().getMessage();

		// With no task message, the alert shows only the cancel text. Otherwise it also shows the
		// message.
		if ( msg.isEmpty() )
			Alerts.info(getViewContext(), getBundleString("WORKER_CANCELED"));
		else
			Alerts.info(getViewContext(), getBundleString("WORKER_CANCELED"), ev.getSource().getMessage());
	} // onCanceled ==

	private void onSucceeded(WorkerStateEvent ev)
	{
		close(AbstractBaseController.FormReturnEnum.RET_OK);
	} // onSucceeded ==

	private void onFailed(WorkerStateEvent ev)
	{
		timeline.stop();

		// The failure exception goes to the error service, and then the form closes with
		// RET_CANCEL.
		JInvErrorService.handleException(getViewContext(), ev.getSource().getException());
		close(AbstractBaseController.FormReturnEnum.RET_CANCEL);
	} // onFailed ==
	// endregion ===
} // ViewTaskController ==
