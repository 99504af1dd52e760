package ru.dorrara.bicomp.key;

import java.util.Objects;
import java.util.function.IntUnaryOperator;
import java.util.function.Predicate;

/**
 * Проверка контрольного ключа ИНН.
 *
 * Ключ: каждый разряд умножается на соответствующий весовой коэффициент,
 * произведения складываются, сумма делится на 11; если остаток больше 9,
 * берется остаток от деления на 10.
 *
 * 10-разрядный ИНН: коэффициенты 2 4 10 3 5 9 4 6 8 0, ключ равен 10 разряду.
 *
 * 12-разрядный ИНН: первый ключ по коэффициентам 7 2 4 10 3 5 9 4 6 8 0
 * равен 11 разряду, второй ключ по коэффициентам 3 7 2 4 10 3 5 9 4 6 8 0
 * равен 12 разряду.
 */
public class InnKeyChecker implements Predicate<String> {

    @Override
    public boolean test(String inn) {
        if (inn == null)
            return false;
        if (inn.isEmpty())
            return false;

        return isKeyed(inn);
    }


    /**
     * Null throws, while test() returns false for it.
     */
    public static boolean isKeyed(String inn){
        Objects.requireNonNull(inn);

        // Example: sum 230 gives 230 % 11 = 10, which becomes 0.
        IntUnaryOperator calcKey = key -> {
            int rc = key % 11;
            if (rc > 9) rc %= 10;               // <<<за контрольный берется остаток от деления на 10, если остаток от деленя на 11 получился больше 9
            return rc;
        };
        //ФИЛЬТРЫ
        //один ноль
        if ("0".equals(inn)) return true;
        //10-разрядный (юрлица)
        if (inn.matches("\\d{10}")) {
            int sum=0;       //сумма по всем 10 членам
            for (int i =0; i<10; i++){
                sum += Integer.parseInt(inn.substring(i, i+1)) * MAGIC_10[i];
            }
            // The last weight is 0, so the control digit itself does not affect the sum.
            return calcKey.applyAsInt(sum) == Integer.parseInt(inn.substring(9, 10));
        }
        //12-разрядный (физлица)
        if (inn.matches("\\d{12}")) {
            int sum=0;       //сумма по 11 первым членам
            for (int i =0; i<11; i++){
                sum += Integer.parseInt(inn.substring(i, i+1)) * MAGIC_11[i];
            }

            // The second key is checked only when the first one matches; otherwise the method
            // falls through to false.
            if (calcKey.applyAsInt(sum) == Integer.parseInt(inn.substring(10, 11))){
                sum = 0;       //сумма по всем 12 членам
                for (int i=0; i<12; i++){
                    sum += Integer.parseInt(inn.substring(i, i+1)) * MAGIC_12[i];
                }
                return calcKey.applyAsInt(sum) == Integer.parseInt(inn.substring(11));
            }
        }

        return false;
    }

    private static final int[]  MAGIC_10 = new int[]{2, 4, 10, 3, 5, 9, 4, 6, 8, 0};
    private static final int[] MAGIC_11 = new int[]{7, 2, 4, 10, 3, 5, 9, 4, 6, 8, 0};
    private static final int[] MAGIC_12 = new int[]{3, 7, 2, 4, 10, 3, 5, 9, 4, 6, 8, 0};

    public static void main(String[] arg){
        System.out.println("\033[31m "+InnKeyChecker.isKeyed("7702070139"));
        System.out.println("\033[31m "+InnKeyChecker.isKeyed("5406728061"));
        System.out.println("\033[31m "+InnKeyChecker.isKeyed("742002798739"));
        System.out.println("\033[31m "+InnKeyChecker.isKeyed("891102280830"));
    }

}
