package ru.dorrara.bicomp.control.fxtask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.util.ResourceBundle;

import javafx.concurrent.Task;

import ru.dorrara.fx.form.AbstractBaseController;
import ru.dorrara.fx.form.Alerts;
import ru.dorrara.fx.form.ResultForm;

/**
 * Задание для выгрузки CLOB/Reader в файл с индикацией прогресса.
 * Файл пишется в кодировке по умолчанию.
 */
public class ReaderToFileTask extends Task<File> {

	private final File file;
	protected Reader reader;
	/**
	 * When null, progress is never updated, so the indicator stays indeterminate.
	 */
	protected Long length;

	public ReaderToFileTask(Reader reader, File file, Long length) {
		this.file = file;
		this.reader = reader;
		this.length = length;
	}
	public ReaderToFileTask(Reader reader, File file) {
		this(reader, file, null);
	}

	@Override
	protected File call() throws Exception {
		updateTitle(BUNDLE.getString("WRITE_FILE_TITLE"));
		updateMessage(String.format(BUNDLE.getString("WRITE_FILE"), file.getAbsolutePath()));

		long done = 0;
		// No charset is given, so the platform default encoding is used.
		// The reader is closed with the file, whether the copy ends or fails.
		try (Reader in = reader; OutputStreamWriter fos = new OutputStreamWriter(new FileOutputStream(file))) {
			char[] ch = new char[32768];
			int len;
			while ((len = in.read(ch)) > 0) {
				fos.write(ch, 0, len);
				// done counts characters, so length must also be in characters for the ratio to
				// reach 1.
				done += len;
				if(length != null) {
					updateProgress(done, length);
				}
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
			File file = (File) result.getController().getDataObject().getValue();
			Alerts.info(result.getController(),
					String.format(BUNDLE.getString("WRITE_FILE_OK"), file.getAbsolutePath(), file.length()));
		}
	}

	private static final ResourceBundle BUNDLE = AbstractBaseController.getResourceBundle(ReaderToFileTask.class);

}
