/*
 * Reads and writes an object's settings through a database script, driven by @Preference
 * annotations on the object's column properties. Each public entry point builds a worker that
 * collects one Pref per annotated column and turns them into key arrays in a ParamMap. It then
 * runs a named block of plsql/PreferencesWorker.xml, and load copies the returned values back
 * through the setters. Objects that also implement the role, action or group interfaces send those
 * lists in the same load call and get their granted entries set from the reply. disableAdmControls
 * uses the same annotations to lock administrative fields in a form.
 */
package ru.dorrara.bicomp.pref;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import javafx.scene.Parent;
import javafx.scene.control.Control;
import javafx.util.Callback;
import javafx.util.Pair;

import javax.persistence.Column;

import ru.dorrara.bicomp.util.ParamMap;
import ru.dorrara.bicomp.util.PojoUtil;
import ru.dorrara.db.expr.SQLExpressionException;
import ru.dorrara.db.expr.SQLExpressionFactory;
import ru.dorrara.fx.form.controls.Controls;
import ru.dorrara.fx.form.controls.IJInvControl;
import ru.dorrara.meta.IEntityMetaData;
import ru.dorrara.meta.IEntityProperty;
import ru.dorrara.tc.TaskContext;
import ru.dorrara.utils.S;

/**
 *  Загрузка предпочтений
 *
 */
public class PreferencesWorker {

    private static final String PLSQL_XML = "plsql/PreferencesWorker.xml";

    private final Object pojo;
    private final IEntityMetaData<Object> metaData;
    private final List<Pref> listPref;

    /**
     * Blocks creating a worker without a target object.
     */
    private PreferencesWorker() {
        throw new IllegalArgumentException();
    }

    /*
     *  Инициализация PreferencesWorker
     */
    private PreferencesWorker(Object pojo) {
        Objects.requireNonNull(pojo, "Preferences object is null");
        this.pojo = pojo;
        this.metaData = PojoUtil.getEntityMetaData(pojo.getClass());
        this.listPref = new ArrayList<>();
        // Only properties carrying @Preference become Pref entries, in the order the column map
        // yields them. That order later ties each key to its position in the returned VAL list.
        for (IEntityProperty<Object, ?> p : metaData.getColumnsMap().values()) {
            Preference pa = p.getAnnotation(Preference.class);
            if (pa != null) {
                this.listPref.add(new Pref(p.getAnnotation(Column.class), pa));
            }
        }
        // An object with no annotated properties is still accepted when it implements any of the
        // three bundle interfaces, since then only its privileges are loaded.
        if (listPref.isEmpty())
            if (!(pojo instanceof ISessionRoleBundle) && !(pojo instanceof IOdbActionBundle) && !(pojo instanceof IOdbGroupUsrBundle))
                throw new IllegalArgumentException(String.format("Class %s - no Preference annotation", pojo.getClass().getName()));
    }

    /**
     * Pairs the i-th role from getRoleList with the i-th result flag: a flag of 1 grants the role
     * and any other value revokes it. The result list therefore has to be at least as long as the
     * role list and in the same order.
     */
    private void acceptRoles(List<Number> roles_ok) {
        String[] roles = ((ISessionRoleBundle) pojo).getRoleList();
        for (int i = 0; i < roles.length; i++)
            ((ISessionRoleBundle) pojo).setRole(roles[i], roles_ok.get(i).intValue() == 1);
    }

    /**
     * Uses the same positional pairing as acceptRoles, applied to action numbers.
     */
    private void acceptActions(List<Number> actions_ok) {
        int[] actions = ((IOdbActionBundle) pojo).getActionList();
        for (int i = 0; i < actions.length; i++)
            ((IOdbActionBundle) pojo).setAction(actions[i], actions_ok.get(i).intValue() == 1);
    }

    /**
     * The reply here lists only the groups the user belongs to, so each one is marked as a member
     * and nothing is cleared.
     */
    private void acceptGroups(List<String> groups_ok) {
        groups_ok.forEach(gr -> ((IOdbGroupUsrBundle) pojo).setOdbGroupUsr(gr, true));
    }

    public static void load(TaskContext tc, Object pojo) throws SQLExpressionException {
        PreferencesWorker wrk = new PreferencesWorker(pojo);
        // MACRO preferences without a getter macro are skipped when loading.
        List<Pref> listLoadPref = wrk.listPref.stream().filter(Pref::allowedForGet).collect(Collectors.toList());
        ParamMap m = new ParamMap();

        // Each kept Pref contributes its getter key to the PREF_KEY array. For example, a STANDARD
        // preference on a column named theme with no dbName gives STHEME.
        m.putArray(listLoadPref, new Pair("PREF_KEY", (Callback<Pref, String>) item -> item.keyForGetter()));

        // An empty list is still put when an interface is absent, so all three parameters are
        // present in every call.
        if (pojo instanceof ISessionRoleBundle)
            m.put("SESSION_ROLE", Arrays.asList(((ISessionRoleBundle) pojo).getRoleList()));
        else
            m.put("SESSION_ROLE", Collections.EMPTY_LIST);

        if (pojo instanceof IOdbActionBundle)
            m.put("ODB_ACTION", Arrays.stream(((IOdbActionBundle) pojo).getActionList()).boxed().collect(Collectors.toList()));
        else
            m.put("ODB_ACTION", Collections.EMPTY_LIST);

        if (pojo instanceof IOdbGroupUsrBundle)
            m.put("ODB_GROUP_USR", Arrays.asList(((IOdbGroupUsrBundle) pojo).getOdbGroupUsrList()));
        else
            m.put("ODB_GROUP_USR", Collections.EMPTY_LIST);

        // The load block is chosen when any bundle interface is present, and loadSimple otherwise.
        if (pojo instanceof ISessionRoleBundle || pojo instanceof IOdbActionBundle || pojo instanceof IOdbGroupUsrBundle)
            SQLExpressionFactory.INSTANCE().execute(wrk.getClass().getResource(PLSQL_XML), "load", tc.getConnection(), m, null);
        else
            SQLExpressionFactory.INSTANCE().execute(wrk.getClass().getResource(PLSQL_XML), "loadSimple", tc.getConnection(), m, null);

        // VAL is read by index, so its order must match listLoadPref. A null value is replaced by
        // defaultValue only when that default is non-empty; otherwise the setter receives null.
        for (int i = 0; i < listLoadPref.size(); i++) {
            Object val = m.getList("VAL").get(i);
            if (val == null && !listLoadPref.get(i).defaultValue().isEmpty())
                val = listLoadPref.get(i).defaultValue();

            wrk.metaData.getProperty(listLoadPref.get(i).getName()).invokeSetter(pojo, val);
        }

        // Bundle results are applied after the plain values, and each _OK parameter is read only
        // for the interface the object implements.
        if (pojo instanceof ISessionRoleBundle)
            wrk.acceptRoles((List<Number>) m.getParam("SESSION_ROLE_OK"));

        if (pojo instanceof IOdbActionBundle)
            wrk.acceptActions((List<Number>) m.getParam("ODB_ACTION_OK"));

        if (pojo instanceof IOdbGroupUsrBundle)
            wrk.acceptGroups((List<String>) m.getParam("ODB_GROUP_USR_OK"));
    }

    /**
     * Needs an accessible no-argument constructor; creates the instance and loads it in one step.
     */
    public static <T> T load(TaskContext tc, Class<T> cl) throws SQLExpressionException, InstantiationException, IllegalAccessException {
        T p = cl.newInstance();
        PreferencesWorker.load(tc, p);
        return p;
    }

    public static void save(TaskContext tc, Object pojo) throws SQLExpressionException {
        PreferencesWorker wrk = new PreferencesWorker(pojo);
        // MACRO preferences without a setter macro are left out of the save.
        List<Pref> listSavePref = wrk.listPref.stream().filter(Pref::allowedForSet).collect(Collectors.toList());
        ParamMap m = new ParamMap();

        // Keys and current getter values are built side by side, so PREF_KEY[i] and PREF_VAL[i]
        // describe the same field. No role, action or group lists are sent on save.
        m.putArray(listSavePref, new Pair("PREF_KEY", (Callback<Pref, String>) item -> item.keyForSetter()),
                new Pair<>("PREF_VAL", (Callback<Pref, Object>) item -> wrk.metaData.getProperty(item.getName()).invokeGetter(pojo)));

        SQLExpressionFactory.INSTANCE().execute(wrk.getClass().getResource(PLSQL_XML), "save", tc.getConnection(), m, null);
    }

    /* Сохранение настроек, кроме административных (accessOdbAdm)
    * */
    public static void saveNotAdmOnly(TaskContext tc, Object pojo) throws SQLExpressionException {
        PreferencesWorker wrk = new PreferencesWorker(pojo);
        // Differs from save only in also dropping preferences marked accessOdbAdm.
        List<Pref> listSavePref = wrk.listPref.stream().filter(p -> !p.accessOdbAdm() && p.allowedForSet()).collect(Collectors.toList());
        ParamMap m = new ParamMap();

        m.putArray(listSavePref, new Pair("PREF_KEY", (Callback<Pref, String>) item -> item.keyForSetter()),
                new Pair<>("PREF_VAL", (Callback<Pref, Object>) item -> wrk.metaData.getProperty(item.getName()).invokeGetter(pojo)));

        SQLExpressionFactory.INSTANCE().execute(wrk.getClass().getResource(PLSQL_XML), "save", tc.getConnection(), m, null);
    }


    /**
     * Делает только для чтения контролы, поля которых помечены как административные (accessOdbAdm)
     * @param parent - родительский контрол, в пределах которого ищутся все административные контролы
     * @param pojo - bean привилегий
     */
    public static void disableAdmControls(Parent parent, Object pojo) {
        // Building the worker rejects an object with no annotations and no bundle interface,
        // exactly as in load.
        PreferencesWorker wrk = new PreferencesWorker(pojo);
        // Controls are matched to preferences by field name against the column name, and controls
        // without a field name are skipped. Only a matching accessOdbAdm preference makes a
        // control read-only; nothing here makes a control editable again.
        for (Control ctrl : Controls.getControlList(parent, control -> control instanceof IJInvControl)) {
            IJInvControl c = (IJInvControl) ctrl;
            String fn = c.getFieldName();
            if (S.isNotNullOrEmpty(fn)) {
                Optional<Pref> findPref = wrk.listPref.stream().filter(p -> fn.equals(p.getName())).findFirst();
                if (findPref.isPresent() && findPref.get().accessOdbAdm())
                    c.setReadOnly(true);
            }
        }
    }

    /**
     * This is a non-static inner class so that macro keys can read other properties of the
     * enclosing worker's pojo.
     */
    class Pref {
        private final Column column;
        private final Preference preference;

        Pref(Column column, Preference preference) {
            this.column = column;
            this.preference = preference;
        }

        /**
         * Builds the base database key in one of three ways. An empty dbName gives the column
         * name, and a dbName without % is used as is. Otherwise the text between each pair of %
         * names a property whose current value is inserted. Example: PT%lang%X with lang = ru
         * splits into PT, lang and X, giving PTruX, upper-cased to PTRUX unless caseSensitive is
         * set. A null property value is appended as the text null.
         */
        String getUpsPref() {
            String dbname;
            if (preference.dbName() == null || preference.dbName().isEmpty())
                dbname = column.name();
            else if (!preference.dbName().contains("%"))
                dbname = preference.dbName();
            else {
                StringBuilder sb = new StringBuilder();
                boolean macro = false;
                // split drops trailing empty parts, so a dbName ending in % behaves like one
                // without the final %.
                for (String s : preference.dbName().split("%")) {
                    if (macro)
                        sb.append(metaData.getProperty(s).invokeGetter(pojo));
                    else
                        sb.append(s);
                    macro = !macro;
                }
                dbname = sb.toString();
            }
            if (preference.caseSensitive())
                return dbname;
            else
                return dbname.toUpperCase();
        }

        boolean accessOdbAdm() {
            return preference.accessOdbAdm();
        }

        /**
         * Returns the first letter of the type name: S, G, U or M.
         */
        String prefTypePrefix() {
            return preference.type().name().substring(0, 1);
        }

        String defaultValue() {
            return preference.defaultValue();
        }

        String getName() {
            return column.name();
        }

        /**
         * MACRO preferences use macroGetter as given, with no case change, while every other type
         * uses getUpsPref. For example, a GLOBAL preference with dbName Font gives GFONT.
         */
        String keyForGetter() {
            return prefTypePrefix() + (preference.type() == PreferenceType.MACRO ? preference.macroGetter() : getUpsPref());
        }

        String keyForSetter() {
            return prefTypePrefix() + (preference.type() == PreferenceType.MACRO ? preference.macroSetter() : getUpsPref());
        }

        /**
         * Excludes only MACRO preferences that lack a getter macro; every other type is loadable.
         */
        boolean allowedForGet() {
            return !(preference.type() == PreferenceType.MACRO) || !preference.macroGetter().isEmpty();
        }

        boolean allowedForSet() {
            return !(preference.type() == PreferenceType.MACRO) || !preference.macroSetter().isEmpty();
        }
    }
}
