/*
 * Manual check of OracleForm: on start it launches the int_r_i form with two parameters through
 * the task context and then closes the JavaFX application.
 */
package ru.dorrara.bicomp.oradev;

import java.util.HashMap;

import javafx.application.Platform;

import ru.dorrara.fx.app.BaseApp;

//===================================================  OracleFormTest  ===========================================================

public class OracleFormTest extends BaseApp {

    @Override
    public String getAppID() {
        return "XXI.ORACLEFORM";
    }

    @Override
    protected void showMainWindow() {
        HashMap<String, Object> param = new HashMap<>();
        param.put("Stage", "C");
        // The title contains double quotes, so putParameters writes this entry in the single-quote
        // format.
        param.put("Title", "Формса, \"Привет\"");
        OracleForm.RunProduct(getCommonTaskContext(), "int_r_i", param);

        // RunProduct returns once the process has started, so the app can exit without waiting for
        // the form.
        Platform.exit();
    }

    public static void main(String[] args) {
        launch(args);
    }

}
