package ru.dorrara.fx.form.controls;

import javafx.scene.control.ToolBar;

/**
 * Панель инструментов формы
 */
public class JInvToolBar extends ToolBar {
}
