/*
 * Shows an error on any node by switching the :error pseudo-class and by adding or removing an
 * inline red border.
 */
package ru.dorrara.fx.form.action.decorator;

import javafx.css.PseudoClass;
import javafx.scene.Node;

import ru.dorrara.fx.form.controls.IStateControl;

/**
 * Показ состояния значения на элементе: ошибка - красная рамка (псевдокласс :error)
 */
public class ValueFieldDecorator {

    private static final PseudoClass ERROR = PseudoClass.getPseudoClass("error");
    private static final String ERROR_STYLE = "-fx-border-color: red;";

    private final Node node;

    public ValueFieldDecorator(Object bean) {
        node = (Node) bean;
    }

    public void set(IStateControl.State state) {
        boolean error = state == IStateControl.State.ERROR;
        node.pseudoClassStateChanged(ERROR, error);
        // Stripping the red-border fragment first keeps repeated ERROR states from stacking
        // duplicates and keeps other inline styles; a null style counts as empty.
        String style = node.getStyle() == null ? "" : node.getStyle().replace(ERROR_STYLE, "");
        node.setStyle(error ? style + ERROR_STYLE : style);
    }
}
