/*
 * Checks a bank account number against a bank's 9-digit BIC. The Predicate reads the BIC, and the
 * optional rkc flag, from observable values on every test call, so the current value of a bound
 * field is always used. isKeyed(bic, acc) sends BICs found in TofkBicList to a format-only check
 * and all others to the checksum overload, deriving the flag with isRkc.
 */
package ru.dorrara.bicomp.key;

import java.util.Objects;
import java.util.function.Predicate;
import java.util.regex.Pattern;

import javafx.beans.value.ObservableValue;

public class AccountKeyChecker implements Predicate<String> {

    private final ObservableValue<String> mfo8;
    private ObservableValue<Boolean> rkc;

    public AccountKeyChecker(ObservableValue<String> mfo8) {
        Objects.requireNonNull(mfo8);
        this.mfo8 = mfo8;
    }

    public AccountKeyChecker(ObservableValue<String> mfo8, ObservableValue<Boolean> rkc) {
        Objects.requireNonNull(mfo8);
        this.mfo8 = mfo8;
        this.rkc = rkc;
    }

    @Override
    public boolean test(String acc) {
        // Null or empty input, or an unset BIC, yields false instead of reaching requireNonNull in
        // isKeyed.
        if (acc == null)
            return false;
        if (acc.isEmpty())
            return false;
        if (mfo8.getValue()==null || mfo8.getValue().isEmpty())
            return false;
        if (rkc == null)
            return isKeyed(mfo8.getValue(), acc);
        else
            return isKeyed(mfo8.getValue(), rkc.getValue(), acc);
    }

    public static boolean isRkc(String bic) {
        // For nine digits, this is true when the BIC has the form 04dddd00d or ends in 000;
        // 044525000 matches the second form.
        if (!BIC_PATTERN.matcher(bic).matches())
            return false;
        return bic.matches("04\\d{4}00\\d")
                ||bic.matches("\\d{6}000");
    }

    /**
     * Проверка контрольного разряда счёта (девятый символ).
     * Для БИК ТОФК проверяется формат счёта казначейства.
     * 
     * @param bic - БИК
     * @param key - расчетный счет
     */
    public static boolean isKeyed(String bic, String key) {
        // The first call to get loads the TOFK list, so this line may run a database query.
        if (TofkBicList.get().contains(bic))
            return isKeyedTofk(bic, key);
        return isKeyed (bic, isRkc(bic), key );
    }
    
    /**
     * Проверка формата расчетного счета для БИК ТОФК
     * 
     * @param bic - БИК ТОФК
     * @param acc - расчетный счет 
     * 
     * 
     * @return  true  - успех проверки
     *          false - ошибка проверки
     */
    public static boolean isKeyedTofk(String bic, String acc){
        Objects.requireNonNull(bic);
        Objects.requireNonNull(acc);
        
        if (!BIC_PATTERN.matcher(bic).matches()) {
            return false;
        }
        
        //КАЗНА 
        if (!KAZNA_PATTERN.matcher(acc).matches()) {
            return false;
        }
        
        return true;
    }

    /**
     * Проверка ключа контрольного разряда расчетного счета
     *
     * @param bic
     * @param rkc
     * @param acc
     * @return  true  - успех проверки
     *          false - ошибка проверки
     */
    public static boolean isKeyed(String bic, boolean rkc, String acc){
        Objects.requireNonNull(bic);
        Objects.requireNonNull(acc);
        
        if (!BIC_PATTERN.matcher(bic).matches()) {
            return false;
        }
        
        //РАСЧЕТНЫЙ СЧЕТ 
        if (!ACC_PATTERN.matcher(acc).matches()) {
            return false;
        }

        // seq is 23 characters: three from the BIC, the first eight of the account, a zero in
        // place of the check digit, then the last eleven. For 044525225 with rkc false the prefix
        // is 225; for 044525000 with rkc true it is 0 plus 25, giving 025.
        String seq = (rkc? "0"+bic.substring(4,6) : bic.substring(6))+acc.substring(0,8)+"0"+acc.substring(9);

        int sum=0;
        int chr;
        String s;
        for (int i=0; i<23; i++){
            s = seq.substring(i, i+1);
            try {
                chr = Integer.parseInt(s);
            } catch (NumberFormatException ex){
                // Only the sixth account character may be a letter; it counts as its index in
                // ABCEHKMPTX, so C is 2.
                chr = "ABCEHKMPTX".indexOf(s);
            }
            sum += chr * Integer.parseInt(MAGIC_NUM.substring(i, i+1));
        }

        // The weighted sum times three, modulo ten, must equal the account's ninth character.
        sum *= 3;

        return sum % 10 == Integer.parseInt(acc.substring(8, 9));    
    }

    private static final String MAGIC_NUM = "71371371371371371371371";

    public static void main(String[] arg){
        System.out.println("\033[31m "+
            AccountKeyChecker.isKeyed("044525225", "30301810938006003811"));      
        System.out.println("\033[31m "+
            AccountKeyChecker.isKeyed("044525000", "30101T10400000000225"));
        
    }
    
    private static final Pattern ACC_PATTERN = Pattern.compile("^[1-9]\\d{4}[0-9ABCEHKMPTX]\\d{14}");
    private static final Pattern BIC_PATTERN = Pattern.compile("^\\d{9}");
    private static final Pattern KAZNA_PATTERN = Pattern.compile("^0\\d{4}643\\d{12}");
}
