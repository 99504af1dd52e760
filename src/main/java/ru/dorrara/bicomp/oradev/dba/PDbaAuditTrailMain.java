/*
 * Desktop application that opens a browser window over the audit-trail rows. It does so either as
 * its own main window when launched standalone, or through the static start method, which takes an
 * existing view context, task context and property map.
 */
package ru.dorrara.bicomp.oradev.dba;

import java.util.Collections;
import java.util.Map;

import ru.dorrara.annotation.StartMethod;
import ru.dorrara.fx.app.BaseApp;
import ru.dorrara.fx.form.FXFormLauncher;
import ru.dorrara.fx.form.ViewContext;
import ru.dorrara.tc.TaskContext;

public class PDbaAuditTrailMain extends BaseApp {

    @Override
    protected void showMainWindow() {
        // Passes a null task context and an empty property map, so the standalone window starts
        // with no preset form properties.
        showViewDbaAuditTrail(getPrimaryViewContext(), null, Collections.emptyMap());
    }

    @Override
    public String getAppID() {
        return "XXI.PDBAAUDITTRAIL";
    }

    public static void main(String[] args) {
        launch(args);
    }

    @StartMethod(description = "DBA_AUDIT_TRAIL")
    public static void showViewDbaAuditTrail(ViewContext vc, TaskContext tc, Map<String, Object> map) {
        new FXFormLauncher(tc, vc, ViewDbaAuditTrailController.class)
                .initProperties(map)
                .show();
    }

}
