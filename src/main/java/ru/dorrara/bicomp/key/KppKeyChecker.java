/*
 * Predicate that accepts a KPP when it is exactly "0" or any nine digits; no check digit is
 * computed. test maps null and empty input to false, while isKeyed throws NullPointerException on
 * null.
 */
package ru.dorrara.bicomp.key;

import java.util.Objects;
import java.util.function.Predicate;

public class KppKeyChecker implements Predicate<String>  {

    @Override
    public boolean test(String kpp) {
        if (kpp == null)
            return false;
        if (kpp.isEmpty())
            return false;

        return isKeyed(kpp);
    }

    public static boolean isKeyed(String kpp){
        Objects.requireNonNull(kpp);

        //ФИЛЬТРЫ
        //один ноль
        if ("0".equals(kpp)) return true;
        //9-разрядный
        if (kpp.matches("\\d{9}")) {
            return true;
        }

        return false;
    }

    public static void main(String[] arg){
        System.out.println("\033[31m "+KppKeyChecker.isKeyed("770201001"));
        System.out.println("\033[31m "+KppKeyChecker.isKeyed("540601001"));
    }

}
