/*
 * Form controller for a PPlsqlProfilerData record whose init only defers to the
 * JInvFXFormController setup.
 */
package ru.dorrara.bicomp.oradev.profiler;

import ru.dorrara.fx.form.JInvFXFormController;

public class EditPlsqlProfilerDataController extends JInvFXFormController<PPlsqlProfilerData> {

    @Override
    protected void init() throws Exception {
        super.init();
    }
}
