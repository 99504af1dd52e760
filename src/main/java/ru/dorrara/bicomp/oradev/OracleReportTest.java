/*
 * Manual check of the OracleReport launcher: on start it runs the pdoc report with two numeric
 * parameters through the common task context, then exits the JavaFX application.
 */
package ru.dorrara.bicomp.oradev;

import java.util.HashMap;

import javafx.application.Platform;

import ru.dorrara.fx.app.BaseApp;

//==================================================  OracleReportTest  =======================================================

public class OracleReportTest extends BaseApp {

    @Override
    public String getAppID() {
        return "XXI.ORACLEREPORT";
    }

    @Override
    protected void showMainWindow() {
 
        HashMap<String, Object> param = new HashMap<>();
        // Numbers are passed as Long values and converted to text wherever the parameters are
        // written out.
        param.put("p_trnnum", 400895312L);
        param.put("p_trnanum", 0L);

        OracleReport.RunProduct(getCommonTaskContext(), "pdoc", param);

        Platform.exit();
    }

    public static void main(String[] args) {
        launch(args);
    }

}
