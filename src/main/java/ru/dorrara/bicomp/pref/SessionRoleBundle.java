/*
 * Tracks which session roles were granted, using a role list supplied by a subclass and a set
 * filled by setRole. getRoleError builds a localized message with the user name and the role.
 */
package ru.dorrara.bicomp.pref;

import java.util.HashSet;
import java.util.ResourceBundle;
import java.util.Set;

import ru.dorrara.fx.form.AbstractBaseController;
import ru.dorrara.tc.TaskContext;

/**
 * <p>
 * Описывает сессионные привилегии.
 * В реализации берутся только предоставленные роли.
 * <p>
 * Хранит их в множестве {@link SessionRoleBundle#roles}
 * @see ISessionRoleBundle
 */
public abstract class SessionRoleBundle implements ISessionRoleBundle {

    /**
     * Only granted roles are kept, so a role never set reads as not granted.
     */
    private final Set<String> roles = new HashSet<>();
    private static final ResourceBundle bundle = AbstractBaseController.getResourceBundle(SessionRoleBundle.class);

    @Override
    public boolean isRole(String role) {
        return roles.contains(role);
    }

    @Override
    public String getRoleError(TaskContext tc, String role) {
        // The ROLE_NOT_GRANTED pattern receives the user name first and the role second.
        return String.format(bundle.getString("ROLE_NOT_GRANTED"), tc.getUserName(), role);
    }

    @Override
    public void setRole(String role, boolean accessed) {
        if (accessed)
            roles.add(role);
        else
            roles.remove(role);
    }
}
