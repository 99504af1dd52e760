/*
 * File-picking LOV that opens a standard JavaFX open-file dialog instead of a list. The picked
 * file, or null on cancel, becomes the value, and the callback is told whether a file was picked.
 */
package ru.dorrara.fx.form.lov;

import java.io.File;
import java.util.function.BiConsumer;

import javafx.stage.FileChooser;

import ru.dorrara.fx.form.AbstractBaseController;
import ru.dorrara.fx.form.ViewContext;

/**
 * Выбор файла: значение - выбранный файл
 */
public class JInvFileChooserLov extends AbstractLovBase<Object> {

    @Override
    public void showChoiceList(ViewContext vc, String filterString, BiConsumer<Boolean, ILov<Object>> clb) {
        FileChooser fc = new FileChooser();
        fc.setTitle(getTitle() != null ? getTitle() : AbstractBaseController.getResourceBundle(JInvFileChooserLov.class).getString("TITLE"));
        // The filter text becomes the starting folder only when it names an existing directory;
        // any other text is ignored.
        if (filterString != null && !filterString.isEmpty() && new File(filterString).isDirectory())
            fc.setInitialDirectory(new File(filterString));
        File f = fc.showOpenDialog(vc == null ? null : vc.getStage());
        // The value is set even on cancel, so cancelling clears a previously picked file.
        setValue(f);
        if (clb != null)
            clb.accept(f != null, this);
    }
}
