/*
 * Contract for an object tracking granted session roles by name, filled by PreferencesWorker
 * through setRole.
 */
package ru.dorrara.bicomp.pref;

import ru.dorrara.tc.TaskContext;

interface ISessionRoleBundle {
    String[] getRoleList();

    boolean isRole(String role);

    String getRoleError(TaskContext tc, String role);

    void setRole(String role, boolean granted);
}
