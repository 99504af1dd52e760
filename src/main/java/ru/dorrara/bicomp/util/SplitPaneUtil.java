/*
 * Lets each item of a split pane reach the controller bound to the pane itself.
 */
package ru.dorrara.bicomp.util;

import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.scene.Node;
import javafx.scene.control.SplitPane;

import ru.dorrara.fx.form.AbstractBaseController;
import ru.dorrara.fx.form.controls.Controls;

public class SplitPaneUtil {

    /**
     * Передает свойство контроллера панели каждому элементу {@link SplitPane},
     * чтобы элементы получали родительский контроллер напрямую.
     */
    public static void workaroundNullParentProperty4SplitPaneItems(SplitPane pane) {

        ReadOnlyObjectProperty<AbstractBaseController<?>> controllerProperty = Controls.getControllerProperty(pane);

        // Only the items present at call time get the entry, so items added to the pane later get
        // none.
        for (Node child : pane.getItems()) {
            // The property object itself is stored, not its current value.
            child.getProperties().put(Controls.CONTROLLER, controllerProperty);
        }

    }


}
