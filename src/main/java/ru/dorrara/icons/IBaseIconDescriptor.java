package ru.dorrara.icons;

import javafx.scene.Node;

/**
 * Описание значка: из него строится узел для кнопки или пункта меню
 */
public interface IBaseIconDescriptor {

    Node createNode();
}
