package ru.dorrara.bicomp.util;

import java.util.Objects;

import javafx.scene.Node;

public class ParentUtil {

    /**
     * Поиск ближайщего parent node нужного класса
     * @param <T> - класс искомого node
     * @param node - корень поиска
     * @param cl - класс искомого node
     * @return  Родитель (текущий объект - если sub-класс node)
     */
    public static <T> T getParent(Node node, Class<T> cl) {
        return Objects.requireNonNull(getParentOrNull(node, cl) , 
                String.format("No parent %s for node %s", cl, node));
    }

    /**
     * Поиск ближайщего parent node нужного класса
     * @param <T> - класс искомого node
     * @param node - корень поиска
     * @param cl - класс искомого node
     * @return  Родитель (текущий объект - если sub-класс node) или null
     */
    public static <T> T getParentOrNull(Node node, Class<T> cl) {
        Objects.requireNonNull(node, "Node is null");
        Objects.requireNonNull(cl, "Class is null");
        // The search starts at the node itself and ends at the root. Running out of parents gives
        // null.
        while (node!=null && !cl.isInstance(node)){
            node = node.getParent();
        }
        return (T)node;
    }
}
