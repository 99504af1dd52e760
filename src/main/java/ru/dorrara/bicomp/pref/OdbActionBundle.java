/*
 * Keeps the set of granted action numbers for an object whose action list is supplied by a
 * subclass. setAction adds or removes a number and isAction tests membership. getActionError asks
 * the database for a message explaining why one action is denied.
 */
package ru.dorrara.bicomp.pref;

import java.util.HashSet;
import java.util.Set;

import ru.dorrara.bicomp.util.ParamMap;
import ru.dorrara.db.expr.SQLExpressionException;
import ru.dorrara.db.expr.SQLExpressionFactory;
import ru.dorrara.tc.TaskContext;

/**
 * <p>
 * Описывает привилегии, связанные с правами на действия.
 * В реализации берутся только предоставленные действия.
 * <p>
 * Хранит их в множестве {@link OdbActionBundle#actions}
 * @see IOdbActionBundle
 */
public abstract class OdbActionBundle implements IOdbActionBundle {

    /**
     * Only granted actions are stored, so an action never set, or set to false, reads as not
     * granted.
     */
    private final Set<Integer> actions = new HashSet<>();
    /**
     * getResource resolves this relative path against this class's package, so the script sits
     * beside the class on the classpath.
     */
    private static final String PLSQL_XML = String.format("plsql/%s.xml", OdbActionBundle.class.getSimpleName());

    @Override
    public boolean isAction(int act) {
        return actions.contains(act);
    }

    @Override
    public String getActionError(TaskContext tc, int act) {
        // The procedure writes its output into this same map under msg, and that value is read
        // after the call.
        ParamMap p = new ParamMap().add("act", act);
        try {
            SQLExpressionFactory.INSTANCE().execute(OdbActionBundle.class.getResource(PLSQL_XML), "ODB_ACCESS_1.get_act_err", tc.getConnection(), p);
        } catch (SQLExpressionException ex) {
            // A failing call returns the exception text as the message instead of propagating it.
            return ex.toString();
        }
        return (String) p.getParam("msg");
    }

    @Override
    public void setAction(int act, boolean accessed) {
        if (accessed)
            actions.add(act);
        else
            actions.remove(act);
    }
}
