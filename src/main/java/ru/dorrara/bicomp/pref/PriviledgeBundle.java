/*
 * Combines the three privilege interfaces in one object by delegating each to a private helper
 * built on OdbActionBundle, SessionRoleBundle or OdbGroupUsrBundle. Each helper's list method
 * calls back to the outer class, so a subclass supplies the action and role lists and may override
 * the group list. PreferencesWorker.load can then fill all three helpers in one database call.
 */
package ru.dorrara.bicomp.pref;

import ru.dorrara.tc.TaskContext;

public abstract class PriviledgeBundle implements IOdbActionBundle, ISessionRoleBundle, IOdbGroupUsrBundle {
    /**
     * Each helper keeps its own granted set, and the outer object stores no privilege state of its
     * own.
     */
    private final IOdbActionBundle odbact = new OdbActionBundleImpl();
    private final ISessionRoleBundle sesrole = new SessionRoleBundleImpl();
    private final IOdbGroupUsrBundle odbgroupusr = new OdbGroupUsrBundleImpl();

    @Override
    public String getActionError(TaskContext tc, int act) {
        return this.odbact.getActionError(tc, act);
    }

    @Override
    abstract public int[] getActionList();

    @Override
    public boolean isAction(int act) {
        return this.odbact.isAction(act);
    }

    @Override
    public void setAction(int act, boolean accessed) {
        this.odbact.setAction(act, accessed);
    }

    @Override
    public String getRoleError(TaskContext tc, String role) {
        return this.sesrole.getRoleError(tc, role);
    }

    @Override
    abstract public String[] getRoleList();

    @Override
    public boolean isRole(String role) {
        return this.sesrole.isRole(role);
    }

    @Override
    public void setRole(String role, boolean accessed) {
        this.sesrole.setRole(role, accessed);
    }

    @Override
    public String getOdbGroupUsrError(TaskContext tc, String groupname) {
        return this.odbgroupusr.getOdbGroupUsrError(tc, groupname);
    }

    /**
     *  Список групп пользователя для проверки
     * @return - по умолчанию массив нулевой длины
     */
    @Override
    public String[] getOdbGroupUsrList() {
        // With this default no groups are sent, so isOdbGroupUsr stays false for every name.
        return new String[0];
    }

    @Override
    public boolean isOdbGroupUsr(String groupname) {
        return this.odbgroupusr.isOdbGroupUsr(groupname);
    }

    @Override
    public void setOdbGroupUsr(String groupname, boolean accessed) {
        this.odbgroupusr.setOdbGroupUsr(groupname, accessed);
    }

    /**
     * The helper is an inner class so its getActionList reaches the subclass override on the
     * enclosing instance; the other two helpers work the same way.
     */
    private class OdbActionBundleImpl extends OdbActionBundle {
        @Override
        public int[] getActionList() {
            return PriviledgeBundle.this.getActionList();
        }
    }

    private class SessionRoleBundleImpl extends SessionRoleBundle {
        @Override
        public String[] getRoleList() {
            return PriviledgeBundle.this.getRoleList();
        }
    }

    private class OdbGroupUsrBundleImpl extends OdbGroupUsrBundle {
        @Override
        public String[] getOdbGroupUsrList() {
            return PriviledgeBundle.this.getOdbGroupUsrList();
        }
    }
}
