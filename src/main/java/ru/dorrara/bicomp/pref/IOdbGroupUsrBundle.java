/*
 * Contract for an object tracking user-group membership by group name; PreferencesWorker marks
 * each group the database reports through setOdbGroupUsr.
 */
package ru.dorrara.bicomp.pref;

import ru.dorrara.tc.TaskContext;

public interface IOdbGroupUsrBundle {
    String[] getOdbGroupUsrList();

    boolean isOdbGroupUsr(String groupname);

    String getOdbGroupUsrError(TaskContext tc, String groupname);

    void setOdbGroupUsr(String groupname, boolean accessed);
}
