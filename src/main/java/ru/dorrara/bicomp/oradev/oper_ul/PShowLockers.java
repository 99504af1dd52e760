package ru.dorrara.bicomp.oradev.oper_ul;

/**
 * Input object for the lockers form. Only this subclass has setters, so PShowLockersResult and
 * other users of the base can only read the values.
 */
public class PShowLockers extends PShowLockersBase {

    /**
     * Первичный ключ блокировки
     * @param LockHandle первичный ключ блокировки
     */
    public void setLockHandle(String LockHandle) {
        this.LockHandle = LockHandle;
    }

    /**
     * Заголовок окна блокировок
     * @param Title заголовок окна блокировок
     */
    public void setTitle(String Title) {
        this.Title = Title;
    }
    
}
