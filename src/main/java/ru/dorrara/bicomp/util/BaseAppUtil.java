/*
 * Builds the launcher tree of start methods. Each BaseApp subclass becomes a TreeItem whose Pair
 * holds a display name and the @StartMethod method to run, or null for a group node.
 * createTreeBranch first checks the test role through createSortedSet, then sorts the class nodes
 * by display name under a named root. The handler from createDoubleClickHandler passes the Pair
 * under the pointer to the caller's consumer.
 */
package ru.dorrara.bicomp.util;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.function.Consumer;

import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.TreeCell;
import javafx.scene.control.TreeItem;
import javafx.scene.input.MouseEvent;
import javafx.util.Pair;

import org.slf4j.LoggerFactory;

import ru.dorrara.annotation.StartClass;
import ru.dorrara.annotation.StartMethod;
import ru.dorrara.bicomp.pref.PreferencesWorker;
import ru.dorrara.bicomp.pref.SessionRoleBundle;
import ru.dorrara.db.expr.SQLExpressionException;
import ru.dorrara.fx.app.AlertException;
import ru.dorrara.fx.app.BaseApp;
import ru.dorrara.fx.app.frame.JInvMainFrame;
import ru.dorrara.fx.form.ViewContext;
import ru.dorrara.tc.TaskContext;

public class BaseAppUtil {

  /**
   * createTreeItemSettingsPane finds this method by its name and parameter types, so its signature
   * must stay (ViewContext, TaskContext, Map).
   */
  public static void testSettingsPane(ViewContext vc, TaskContext tc, Map<String, Object> p) {
    JInvMainFrame.showSettingsPane();
  }

  /**
   * Loads PBaseAppPref and throws AlertException when the session lacks the first role in its
   * list, so no branch is built for that user.
   */
  public static SortedSet<TreeItem<Pair<String, Method>>> createSortedSet() {

    PBaseAppPref pref;
    try {
      pref = PreferencesWorker.load(BaseApp.APP().getCommonTaskContext(), PBaseAppPref.class);
    } catch (IllegalAccessException | InstantiationException | SQLExpressionException ex) {
      throw new RuntimeException(ex);
    }
    if (!pref.isRole(pref.getRoleList()[0])) {
      throw new AlertException(pref.getRoleError(BaseApp.APP().getCommonTaskContext(), pref.getRoleList()[0]));
    }
    // Items compare by display key only, so a second class with the same description is dropped
    // from the set.
    return new TreeSet<>((TreeItem<Pair<String, Method>> p1, TreeItem<Pair<String, Method>> p2) -> {
      return p1.getValue().getKey().compareTo(p2.getValue().getKey());
    });
  }

  public static TreeItem<Pair<String, Method>> createTreeItemSettingsPane() {

    Method mth;
    try {
      mth = BaseAppUtil.class.getMethod("testSettingsPane", ViewContext.class, TaskContext.class, Map.class);
    } catch (NoSuchMethodException | SecurityException ex) {
      throw new RuntimeException(ex);
    }
    // This leaf carries the method object, so a double-click runs the settings pane like any start
    // method.
    return new TreeItem<>(new Pair<>("FX Настройки системы", mth));
  }

  public static String getStartClassDescription(Class<? extends BaseApp> mainClass) {
    Objects.requireNonNull(mainClass, "mainClass is null");
    String name = null;
    // An empty description counts as absent and falls back to the fully qualified class name.
    if (mainClass.isAnnotationPresent(StartClass.class)) {
      name = mainClass.getAnnotation(StartClass.class).description();
    }
    if (name == null || name.isEmpty()) {
      name = mainClass.getName();
    }
    return name;
  }

  public static TreeItem<Pair<String, Method>> createTreeItem(Class<? extends BaseApp> mainClass) {

    Set<Pair<String, Method>> mth = getStartMethods(mainClass);
    TreeItem<Pair<String, Method>> root;
    // Several start methods get a group node with no method and one child each. A single method
    // becomes the node itself. With none, the node's name reports the absence and its method is
    // null.
    if (mth.size() > 1) {
      root = new TreeItem<>(new Pair<>(getStartClassDescription(mainClass), null));
      mth.forEach(ep -> root.getChildren().add(new TreeItem<>(ep)));
    } else {
      Iterator<Pair<String, Method>> iterator = mth.iterator();
      if (iterator.hasNext()) {
        Pair<String, Method> sm = iterator.next();
        root = new TreeItem<>(new Pair<>(sm.getKey(), sm.getValue()));
      } else {
        root = new TreeItem<>(new Pair<>(String.format("%s - StartMethod not found", getStartClassDescription(mainClass)), null));
      }
    }
    return root;
  }

  @SafeVarargs
  public static TreeItem<Pair<String, Method>> createTreeBranch(String name, Class<? extends BaseApp>... mainClasses) {
    SortedSet<TreeItem<Pair<String, Method>>> cln = createSortedSet();
    for (Class<? extends BaseApp> cl : mainClasses) {
      cln.add(createTreeItem(cl));
    }

    TreeItem<Pair<String, Method>> root = new TreeItem<>(new Pair<>(name, null));
    root.getChildren().addAll(cln);
    return root;
  }

  public static Set<Pair<String, Method>> getStartMethods(Class<? extends BaseApp> mainClass) {
    Objects.requireNonNull(mainClass, "mainClass is null");

    // The set is keyed by description, so of two methods with the same description only the first
    // one found is kept.
    Set<Pair<String, Method>> set = new TreeSet<>((p1, p2) -> p1.getKey().compareTo(p2.getKey()));
    // getMethods returns only public methods, inherited ones included, so a non-public
    // @StartMethod is not listed.
    for (Method mth : mainClass.getMethods()) {
      if (mth.isAnnotationPresent(StartMethod.class)) {
        String descr = mth.getAnnotation(StartMethod.class).description();
        // An empty description becomes "Class::method", with the fully qualified class name, for
        // example "app.Main::start".
        if (descr.isEmpty()) {
          descr = String.format("%s::%s", mainClass.getName(), mth.getName());
        }
        set.add(new Pair<>(descr, mth));
      }
    }

    if (set.isEmpty()) {
      LoggerFactory.getLogger(mainClass).warn(String.format("Methods with @StartMethod annotation are missing"));
    }
    return set;
  }

  public static EventHandler<MouseEvent> createDoubleClickHandler(Consumer<Pair<String, Method>> run) {
    return new MouseClickEventHandler(run);
  }

  static class MouseClickEventHandler implements EventHandler<MouseEvent> {

    private final Consumer<Pair<String, Method>> run;

    public MouseClickEventHandler(Consumer<Pair<String, Method>> run) {
      this.run = run;
    }

    @Override
    public void handle(MouseEvent event) {

      // Only a click count of exactly 2 acts; a triple click has count 3 and is ignored.
      if (event.getClickCount() == 2) {
        Node node = event.getPickResult().getIntersectedNode();
        // The picked node is often text or a graphic inside the cell, so the loop climbs through
        // parents to the TreeCell.
        while (node != null && !(node instanceof TreeCell)) {
          node = node.getParent();
        }
        if (node != null) {
          Pair<String, Method> p = ((TreeCell<Pair<String, Method>>)node).getItem();
          // Empty cells have a null item and are skipped. Group nodes still pass a Pair with a
          // null method on to the consumer.
          if (p != null) {
            run.accept(p);
          }
        }
      }
    }
  }

  public static class PBaseAppPref extends SessionRoleBundle {

    @Override
    public String[] getRoleList() {
      return ROLE_LIST;
    }
    /**
     * createSortedSet checks this role before any tree is built.
     */
    public static final String[] ROLE_LIST = new String[]{"ODB_TEST"};
  }
}
