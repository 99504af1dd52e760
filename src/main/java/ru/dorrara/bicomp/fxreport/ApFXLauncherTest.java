/*
 * Opens a modal form run by ViewTaskController, handing it a JavaFX Task as its data object, and
 * passes the form's result to the given close callback. The task publishes the map as its message,
 * then keeps running until it is cancelled.
 */
package ru.dorrara.bicomp.fxreport;

import java.util.Map;
import java.util.function.Consumer;

import javafx.concurrent.Task;

import ru.dorrara.bicomp.control.fxtask.ViewTaskController;
import ru.dorrara.fx.form.FXFormLauncher;
import ru.dorrara.fx.form.ResultForm;
import ru.dorrara.fx.form.ViewContext;
import ru.dorrara.tc.TaskContext;

public class ApFXLauncherTest
{
    public static void test1(ViewContext vc, TaskContext tc, Map<String, Object> map, Consumer<ResultForm<Task<?>>> rf)
    {
        new FXFormLauncher(tc, vc, ViewTaskController.class)
                .dataObject(new TestTask(map))
                .closeCallback(rf)
                .doModal();
    }

    static class TestTask extends Task<Void>
    {
        Map<String, Object> map;

        public TestTask(Map<String, Object> map)
        {
            this.map = map;
        }

        @Override
        protected Void call() throws Exception
        {
            updateTitle("ApFXLauncherTest.TestTask");

            StringBuilder sb = new StringBuilder("Map\n===");
            // Each entry is appended as "\nkey=value", so {a=1} gives the message "Map\n===\na=1".
            map.forEach((k, v) -> sb.append(String.format("\n%s=%s", k, v)));
            updateMessage(sb.toString());

            // The loop spins without pausing and returns only after cancel() is called on the
            // task.
            while (!isCancelled())
            {}

            return null;
        }

    }

}
