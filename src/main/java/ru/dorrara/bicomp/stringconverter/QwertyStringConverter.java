package ru.dorrara.bicomp.stringconverter;

/**
 * Приведение текста к латинской раскладке клавиатуры: каждая русская буква заменяется знаком той же клавиши
 * в раскладке QWERTY. Так текст, набранный не в той раскладке, совпадает с нужным ("пф" - "gf", как "ga" -
 * на тех же клавишах). Буквы сохраняют регистр, знаки препинания от регистра не зависят.
 */
public class QwertyStringConverter {

    private static final String RU = "йцукенгшщзхъфывапролджэячсмитьбюё";
    private static final String EN = "qwertyuiop[]asdfghjkl;'zxcvbnm,.`";

    public static String convert(String text) {
        if (text == null)
            return null;
        StringBuilder sb = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            int i = RU.indexOf(Character.toLowerCase(c));
            if (i < 0)
                sb.append(c);
            else
                sb.append(Character.isUpperCase(c) ? Character.toUpperCase(EN.charAt(i)) : EN.charAt(i));
        }
        return sb.toString();
    }
}
