package ru.dorrara.fx.form.controls;

import javafx.scene.control.Button;
import javafx.scene.control.ToolBar;

import ru.dorrara.fx.form.ActionFactory;

/**
 * Панель инструментов формы
 */
public class JInvToolBar extends ToolBar {

    /**
     * Кнопки стандартных действий; таблица панели (JInvTable.setToolBar) назначает им свои действия,
     * кнопка без действия недоступна
     */
    public void setStandartActions(ActionFactory.ActionTypeEnum[] types) {
        for (ActionFactory.ActionTypeEnum t : types) {
            Button b = ActionFactory.createButton(t, null);
            b.setUserData(t.name());
            b.setDisable(true);
            getItems().add(b);
        }
    }
}
