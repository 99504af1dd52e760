/*
 * Loads FXML views and localizes them from resource bundles. load gets the scene file and bundle
 * for a controller class through AbstractBaseController, loads the file with that class's class
 * loader, lets an optional callback see the loader, and returns the controller. localize uses the
 * current texts of labels and table columns as bundle keys and replaces the texts, tooltips and F7
 * titles it finds there.
 */
package ru.dorrara.bicomp.util;

import java.io.IOException;
import java.util.ResourceBundle;
import java.util.function.Consumer;

import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.control.Control;
import javafx.scene.control.TableColumn;
import javafx.scene.layout.Pane;

import ru.dorrara.fx.form.AbstractBaseController;
import ru.dorrara.fx.form.controls.JInvLabel;
import ru.dorrara.fx.form.controls.JInvTable;
import ru.dorrara.fx.form.controls.JInvTableColumn;

public class ControllerUtil {

  public static <T> T load(Class<T> cl) throws IOException {
    return load(cl, (Consumer<FXMLLoader>) null);
  }

  public static <T> T load(Class<T> cl, Consumer<FXMLLoader> callback) throws IOException {
    FXMLLoader loader = new FXMLLoader();
    ResourceBundle resourceBundle = AbstractBaseController.getResourceBundle(cl);
    String sceneFileName = AbstractBaseController.getSceneFileName(cl);
    // The scene file name is resolved from the class loader's root, not relative to the class's
    // package.
    loader.setLocation(cl.getClassLoader().getResource(sceneFileName));
    loader.setResources(resourceBundle);
    loader.load();
    // The callback runs after load, so the loader's root and controller are already set.
    if (callback != null) {
      callback.accept(loader);
    }
    return loader.getController();
  }

  public static <T> T load(Class<T> cl, Pane pane) throws IOException {
    // Adds the loaded root as the last child of pane before the controller is returned.
    return load(cl, loader -> pane.getChildren().add(loader.getRoot()));
  }

  public static void localize(Class<?> cl, Node root) {
    ResourceBundle resource = AbstractBaseController.getResourceBundle(cl);

    // Nodes are selected by their CSS type selector, JInvLabel.
    for (Node n : root.lookupAll("JInvLabel")) {
      JInvLabel l = (JInvLabel)n;
      // The label's original text stays the key for the tooltip and id lookups, even after the
      // text is replaced.
      String lbl = l.getText();
      if (resource.containsKey(lbl)) {
        l.setText(resource.getString(lbl));
      }

      // When both keys exist, "_Tooltip" takes precedence over "_TOOLTIP".
      String tt = lbl + "_Tooltip";
      if (!resource.containsKey(tt)) {
        tt = lbl + "_TOOLTIP";
      }

      if (resource.containsKey(tt)) {
        if (l.getTooltip() != null) {
          l.getTooltip().setText(resource.getString(tt));
        } else { // пробуем найти JInvTextField с id такимже
          // A label with key NAME and no tooltip sets the tooltip of the node whose id is NAME, if
          // that node has a tooltip.
          Control ctrl = (Control)root.lookup('#' + lbl);
          if (ctrl != null && ctrl.getTooltip() != null) {
            ctrl.getTooltip().setText(resource.getString(tt));
          }
        }
      }
    }

    for (Node n : root.lookupAll("JInvTable")) {
      JInvTable<?> tab = (JInvTable<?>)n;
      for (TableColumn<?, ?> t : tab.getColumns()) {
        String hdr = t.getText();
        if (resource.containsKey(hdr)) {
          t.setText(resource.getString(hdr));
        }

        String tt = hdr + "_Tooltip";
        if (!resource.containsKey(tt)) {
          tt = hdr + "_TOOLTIP";
        }

        if (resource.containsKey(tt)) {
          ((JInvTableColumn<?, ?>)t).setToolTipText(resource.getString(tt));
        }

        // A column with header AMOUNT takes its F7 title from the key AMOUNT_F7.
        String f7 = String.format("%s_F7", hdr);
        if (resource.containsKey(f7)) {
          ((JInvTableColumn<?, ?>)t).setF7Title(resource.getString(f7));
        }
      }
    }
  }
}
