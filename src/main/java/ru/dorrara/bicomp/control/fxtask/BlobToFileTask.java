/*
 * Copies a JDBC Blob into a file inside a JavaFX Task, reporting progress against the Blob's
 * length as it goes. The static showViewTaskResult is meant for after the task's form has closed:
 * on an OK return, it shows the file's path and size, reading the File that call returned as the
 * task's value.
 */
package ru.dorrara.bicomp.control.fxtask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Blob;
import java.util.ResourceBundle;

import javafx.concurrent.Task;

import ru.dorrara.fx.form.AbstractBaseController;
import ru.dorrara.fx.form.Alerts;
import ru.dorrara.fx.form.ResultForm;

/**
 * Задание для выгрузки BLOB в файл с индикацией прогресса.
 * т.е. открытие файла на запись, запись в цикле в поток
 */
public class BlobToFileTask extends Task<File> {

    private final File file;

    private final Blob blob;

    public BlobToFileTask(Blob blob, File file) {
        this.file = file;
        this.blob = blob;
    }

    @Override
    protected File call() throws Exception {
        updateTitle(BUNDLE.getString("WRITE_FILE_TITLE"));
        updateMessage(String.format(BUNDLE.getString("WRITE_FILE"), file.getAbsolutePath()));

        // The byte total is read once, before copying starts, and serves as the denominator for
        // updateProgress.
        long total = blob.length();
        long done = 0;

        // Try-with-resources closes both streams, whether the copy finishes or throws.
        try (InputStream is = blob.getBinaryStream();
             OutputStream fos = new FileOutputStream(file)) {
            byte[] b = new byte[32768];
            int len;
            // Copying proceeds in 32 KB chunks until read returns -1 at end of stream. For
            // example, a 70000-byte Blob takes reads of 32768, 32768 and 4464 bytes.
            while ((len = is.read(b)) > 0) {
                fos.write(b, 0, len);
                done += len;
                updateProgress(done, total);
            }
        }
        return file;
    }

    /**
     * Отобразить результат выполнения задачи
     *
     * @param result результат работы формы выполнения задачи
     */
    public static void showViewTaskResult(ResultForm<Task<?>> result) {
        if (result.getFormReturn() == AbstractBaseController.FormReturnEnum.RET_OK) {
            // getValue returns the File that call returned, since the task's data object is this
            // task.
            File file = (File) result.getController().getDataObject().getValue();
            Alerts.info(result.getController(),
                    String.format(BUNDLE.getString("WRITE_FILE_OK"), file.getAbsolutePath(), file.length() ));
        }
    }

    private static final ResourceBundle BUNDLE = AbstractBaseController.getResourceBundle(BlobToFileTask.class);
}
