/*
 * Opens a file with the program the system associates with it: through the AWT desktop when it
 * supports the open action, otherwise by starting xdg-open with the file's absolute path. A single
 * static instance is handed out by INSTANCE().
 */
package ru.dorrara.fx.app.service.exteditor;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;

/**
 * Открытие файла программой, связанной с ним в системе
 */
public class ExternalEditorManager {

    private static final ExternalEditorManager INSTANCE = new ExternalEditorManager();

    public static ExternalEditorManager INSTANCE() {
        return INSTANCE;
    }

    public void openFile(File file) throws IOException {
        if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.OPEN))
            Desktop.getDesktop().open(file);
        else
            new ProcessBuilder("xdg-open", file.getAbsolutePath()).start();
    }
}
