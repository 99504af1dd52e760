package ru.dorrara.bicomp.util;

import java.util.regex.Pattern;

/**
 * @see TextFieldPredicateDecorator
 */
public class TextFieldPatternDecorator extends TextFieldPredicateDecorator<String> {

    /**
     * @param regexp регулярное выражение для проверки ввода
     */
    public TextFieldPatternDecorator(String regexp) {
        // asPredicate() uses find(), so a match anywhere in the text passes: "\\d+" accepts "a1".
        // Use ^ and $ to require the whole text. An invalid expression throws
        // PatternSyntaxException here.
        super(Pattern.compile(regexp).asPredicate());
    }

}
