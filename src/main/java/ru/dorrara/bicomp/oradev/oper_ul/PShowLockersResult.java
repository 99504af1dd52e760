/*
 * Pairs the lock handle and title of a PShowLockers request with the list of lock rows found for
 * it. The constructor copies the two inputs through initFrom and keeps the list reference exactly
 * as passed.
 */
package ru.dorrara.bicomp.oradev.oper_ul;

import java.util.List;

import javax.persistence.Column;
import javax.persistence.OneToMany;

public class PShowLockersResult extends PShowLockersBase {
    private final List<PLockers> lock;

    public PShowLockersResult(PShowLockers p, List<PLockers> lock) {
        initFrom(p);
        this.lock = lock;
    }

    /**
     * Список блокировок пользователей.
     * @return Список блокировок пользователей.
     */
    @OneToMany
    @Column(name = "Lockers")
    public List<PLockers> getLockers() {
        return lock;
    }

}
