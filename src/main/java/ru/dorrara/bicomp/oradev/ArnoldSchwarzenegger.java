/*
 * Meant to run on its own thread. It blocks until the given process ends or the wait runs out,
 * then deletes the file. The file is deleted even if the wait ends early through interruption or
 * timeout.
 */
package ru.dorrara.bicomp.oradev;

import java.io.File;
import java.util.concurrent.TimeUnit;

//=========================================  ArnoldSchwarzenegger  ================================================================

/**
 * Ожидает завершения процесса (не дольше 30 секунд) и удаляет временный файл.
 */
public class ArnoldSchwarzenegger implements Runnable {
    private final Process proc;
    private final File file;
    
    public ArnoldSchwarzenegger(Process proc, File file) {
        this.proc = proc;
        this.file = file;
    }

    @Override
    public void run() {
        try {
            proc.waitFor(30, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
        }
        file.delete();
    }
    
}
