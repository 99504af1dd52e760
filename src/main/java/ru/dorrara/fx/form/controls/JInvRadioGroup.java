/*
 * Toggle group that gathers the JInvRadioButtons whose fx:id starts with name$ anywhere under a
 * root node, and exposes the selected button's userData as a string value. Selection and value
 * follow each other in both directions: selecting a button sets the value, and setting the value
 * selects the button whose userData equals it.
 */
package ru.dorrara.fx.form.controls;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TitledPane;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleGroup;

/**
 * Группа переключателей name$*: значение группы - userData выбранного переключателя
 */
public class JInvRadioGroup extends ToggleGroup {

    private final StringProperty value = new SimpleStringProperty(this, "value");

    /**
     * Группа из переключателей внутри root с fx:id вида name$...
     */
    public JInvRadioGroup(String name, Object root) {
        // Matching uses the prefix name + "$", so for name "kind" the buttons "kind$a" and
        // "kind$b" join, but "kinds" does not.
        collect(name + "$", (Node) root);
        // userData is cast to String, so each button's userData must be a String or null; clearing
        // the selection sets the value to null.
        selectedToggleProperty().addListener((o, ov, nv) -> value.set(nv == null ? null : (String) nv.getUserData()));
        // A null value, or one that matches no button, leaves the current selection as it is
        // rather than clearing it.
        value.addListener((o, ov, nv) -> {
            for (Toggle t : getToggles())
                if (nv != null && nv.equals(t.getUserData()))
                    selectToggle(t);
        });
    }

    private void collect(String prefix, Node n) {
        if (n == null)
            return;
        if (n instanceof JInvRadioButton && n.getId() != null && n.getId().startsWith(prefix))
            ((JInvRadioButton) n).setToggleGroup(this);
        // Tab, titled-pane and scroll-pane content is reached through its content property rather
        // than through children, so buttons there are found even before those panes are skinned.
        if (n instanceof TabPane)
            for (Tab t : ((TabPane) n).getTabs())
                collect(prefix, t.getContent());
        else if (n instanceof TitledPane)
            collect(prefix, ((TitledPane) n).getContent());
        else if (n instanceof ScrollPane)
            collect(prefix, ((ScrollPane) n).getContent());
        else if (n instanceof Parent)
            for (Node c : ((Parent) n).getChildrenUnmodifiable())
                collect(prefix, c);
    }

    public StringProperty valueProperty() {
        return value;
    }

    public String getValue() {
        return value.get();
    }

    public void setValue(String v) {
        value.set(v);
    }
}
