/*
 * Polls a database procedure on a background thread every 5000 ms and publishes the session's
 * transaction and lock state as a read-only observable property. play starts the thread and stop
 * interrupts it. Listeners on the property are notified on that polling thread, not the FX thread.
 */
package ru.dorrara.bicomp.oradev.lock;

import org.slf4j.LoggerFactory;

import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;

import ru.dorrara.bicomp.util.ParamMap;
import ru.dorrara.db.expr.SQLExpressionException;
import ru.dorrara.tc.TaskContext;
import ru.dorrara.utils.S;

public class SessionLockChecker implements Runnable {

    private final TaskContext tc;
    /**
     * Holds UNKNOWN until the first poll completes.
     */
    private final ReadOnlyObjectWrapper<CheckStateEnum> checkState;
    private Thread thread;

    private String taddr;
    private String lockwait;
    private Long block;

    public static final String TASKCONTEXT_PROPERTY_NAME = "ru.dorrara.bicomp.oradev.lock.SessionLockChecker";

    public SessionLockChecker(TaskContext tc) {
        this.tc = tc;
        this.checkState = new ReadOnlyObjectWrapper<>(this, "CheckStateProperty", CheckStateEnum.UNKNOWN);
    }

    @Override
    public void run() {
        try {
            ParamMap pm;
            while (true) {
                // Set before each procedure call, so observers see CALCULATE between every two
                // results.
                checkState.set(CheckStateEnum.CALCULATE);
                pm = new ParamMap();
                try {
                    pm.exec(tc, getClass(), "IDOC_FX.GetEditLock");
                } catch (SQLExpressionException ex) {
                    checkState.set(CheckStateEnum.UNKNOWN);
                    LoggerFactory.getLogger(getClass()).error("exec", ex);
                    // A failing call ends polling for good with UNKNOWN; only a new play starts it
                    // again.
                    return;
                }
                updateCheckState(pm);
                Thread.sleep(5000);
            }
        } catch (InterruptedException ex) {
            checkState.set(CheckStateEnum.UNKNOWN);
        }
    }

    /**
     * Priority order: an empty TAddr gives NONE; otherwise a non-zero Block wins, e.g. TAddr set,
     * LockWait set and Block 3 gives BLOCKING; then a non-empty LockWait gives LOCKWAIT; otherwise
     * TRANSACTION.
     */
    private void updateCheckState(ParamMap pm) {
        taddr = pm.getString("TAddr");
        lockwait = pm.getString("LockWait");
        block = pm.getLong("Block");
        if (S.isNullOrEmpty(taddr)) {
            checkState.set(CheckStateEnum.NONE);
        } else if (block != null && block.compareTo(0l) != 0) {
            checkState.setValue(CheckStateEnum.BLOCKING);
        } else if (!S.isNullOrEmpty(lockwait)) {
            checkState.setValue(CheckStateEnum.LOCKWAIT);
        } else {
            checkState.setValue(CheckStateEnum.TRANSACTION);
        }
    }

    public ReadOnlyObjectProperty<CheckStateEnum> checkStateProperty() {
        return checkState.getReadOnlyProperty();
    }

    public void play() {
        // Each call starts a new thread and keeps only the latest reference, which is the one stop
        // interrupts.
        thread = new Thread(this, "SessionLockChecker");
        thread.start();
    }

    public void stop() {
        if (thread != null) {
            thread.interrupt();
        }
    }
}
