/*
 * Keeps the set of group names the user was found to belong to, with the group list itself coming
 * from a subclass. setOdbGroupUsr adds or removes a name, and getOdbGroupUsrError builds a
 * localized message when membership is missing.
 */
package ru.dorrara.bicomp.pref;

import java.util.HashSet;
import java.util.ResourceBundle;
import java.util.Set;

import ru.dorrara.fx.form.AbstractBaseController;
import ru.dorrara.tc.TaskContext;

public abstract class OdbGroupUsrBundle implements IOdbGroupUsrBundle {

    /**
     * Holds group names despite the field name, and only confirmed groups are present.
     */
    private final Set<String> roles = new HashSet<>();
    private static final ResourceBundle BUNDLE = AbstractBaseController.getResourceBundle(OdbGroupUsrBundle.class);

    @Override
    public boolean isOdbGroupUsr(String groupname) {
        return roles.contains(groupname);
    }

    @Override
    public String getOdbGroupUsrError(TaskContext tc, String groupname) {
        // The USER_NOT_IN_GROUP pattern receives the current user name first and the group name
        // second.
        return String.format(BUNDLE.getString("USER_NOT_IN_GROUP"), tc.getUserName(), groupname);
    }

    @Override
    public void setOdbGroupUsr(String groupname, boolean accessed) {
        if (accessed)
            roles.add(groupname);
        else
            roles.remove(groupname);
    }
}
