/*
 * Contract for an object holding granted action numbers, which PreferencesWorker fills through
 * setAction after a load.
 */
package ru.dorrara.bicomp.pref;

import ru.dorrara.tc.TaskContext;

interface IOdbActionBundle {
    int[] getActionList();

    boolean isAction(int act);

    String getActionError(TaskContext tc, int act);

    void setAction(int act, boolean accessed);
}
