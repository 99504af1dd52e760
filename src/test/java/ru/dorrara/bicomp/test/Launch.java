package ru.dorrara.bicomp.test;

import java.util.Arrays;

/**
 * Запуск программы (README): JavaFX лежит на classpath, поэтому main класса-приложения вызывается отсюда.
 * Аргументы: класс программы и её параметры.
 */
public class Launch {

    public static void main(String[] args) throws Exception {
        Class.forName(args[0]).getMethod("main", String[].class).invoke(null, (Object) Arrays.copyOfRange(args, 1, args.length));
    }
}
