/*
 * Fills a ProgressIndicator from 0 to 1 over about delay seconds, then fires the first button of
 * the DialogPane that holds it. The timeline starts when the indicator enters a scene and stops
 * when it leaves one.
 */
package ru.dorrara.bicomp.util;

import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.scene.control.ProgressIndicator;
import javafx.util.Duration;

// Реализация автозакрытия диалогового окна JavaFx Alert-а
public class AlertAutoCloseTicker {

  private final int delay;            // Через сколько секунд закрыть, предвыбранная кнопка закрытия
  private final ProgressIndicator pi; // Индикатор хода
  private double current = 0;         // Текущая позиция
  private final Timeline tm;          // Таймлайн

  public AlertAutoCloseTicker(int delay) {
    this.delay = delay;
    // One cycle lasts 100 ms, and the zero-time frame runs handleTic at the start of each cycle.
    tm = new Timeline(new KeyFrame(Duration.millis(100)),
                      new KeyFrame(Duration.seconds(0), event -> handleTic(event)));

    // This gives ten ticks per second, so delay 5 gives 50 ticks.
    tm.setCycleCount(10 * delay);

    pi = new ProgressIndicator();
    pi.sceneProperty().addListener((observable, oldScene, newScene) -> {
      if (newScene != null) tm.play();
      else tm.stop();
    });
  }

  public Node getNode() {return pi;}

  public double getProgress() {return pi.getProgress();}

  private void handleTic(ActionEvent event) {

    // With delay 5, tick n sets n / 10 / 5, so tick 50 reaches exactly 1.0.
    pi.setProgress((++current / 10) / delay);
    if (pi.getProgress() >= 1) {

      // The indicator must sit inside a DialogPane, and bt.get(0) takes whichever button type is
      // listed first there.
      DialogPane dp = ParentUtil.getParent(pi, DialogPane.class);
      ObservableList<ButtonType> bt = dp.getButtonTypes();
      Node lookupButton = dp.lookupButton(bt.get(0));
      ((Button)lookupButton).fire();
    }
  }
}
