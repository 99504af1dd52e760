/*
 * Holds the two inputs of the lockers view, a lock handle and a window title, and exposes them
 * through @Column getters. PShowLockers adds the setters, and PShowLockersResult reuses the values
 * through initFrom.
 */
package ru.dorrara.bicomp.oradev.oper_ul;

import java.lang.reflect.Field;

import javax.persistence.Column;

public class PShowLockersBase {
    protected String LockHandle;
    protected String Title;

    /**
     * Первичный ключ блокировки
     * @return первичный ключ блокировки
     */
    @Column(name = "LockHandle")
    public String getLockHandle() {
        return LockHandle;
    }

    /**
     * Заголовок окна блокировок
     * @return Заголовок окна блокировок
     */
    @Column(name = "Title")
    public String getTitle() {
        return Title;
    }

    /**
     * Copies by reflection each field declared in PShowLockersBase itself, so a field added here
     * is copied with no change to this method, while subclass fields are not copied. Any
     * reflection failure is rethrown unchecked as RuntimeException.
     */
    protected final void initFrom(PShowLockersBase obj) {
        for (Field fld : PShowLockersBase.class.getDeclaredFields()) {
            try {
                fld.set(this, fld.get(obj));
            } catch (IllegalArgumentException | IllegalAccessException | SecurityException ex) {
                throw new RuntimeException(ex);
            }
        }
    }

}
