/*
 * Formats 20-digit account numbers into five space-separated groups (5, 3, 1, 4, 7) following
 * ACCOUNT_NUM_MASK, and strips that layout back out. As a TextFormatter filter, apply keeps typed
 * digits inside the mask, with '_' for unfilled slots, and overtypes instead of inserting. A '%'
 * in the text turns formatting off. Typing a space or '*' puts it in and collapses the value to
 * plain text. Deleting it pads the value and formats it again.
 */
package ru.dorrara.bicomp.stringconverter;

import java.util.function.UnaryOperator;
import java.util.stream.Stream;

import javafx.scene.control.TextFormatter;
import javafx.util.StringConverter;

/**
 * Конвертер номеров счетов
 *
 */

public class AccountNumStringConverter extends StringConverter<String> implements UnaryOperator<TextFormatter.Change> {

    /**
     * '_' marks a digit slot and 'S' a separating space; 'P' at index 24 is dropped when
     * placeholders are filled.
     */
    public static final String ACCOUNT_NUM_MASK = "_____S___S_S____S_______P";

    //@return строка с пробелами
    @Override
    public String toString(String object) {

        if(object == null || object.isEmpty()) {
            return "";
        }

        //special simbol "%" - disable formatting!
        if(object.contains("%")) {
            return object;
        }

        final StringBuilder s = new StringBuilder(object.replace(" ","") );

        // Inserting at mask indices in ascending order works because each insert shifts later
        // digits by one, as the mask counts its own spaces: 20 digits become "40702 810 4 0123
        // 0001234".
        for (int i = ACCOUNT_NUM_MASK.indexOf('S')
                ; i != -1 && i < s.length()
                ; i = ACCOUNT_NUM_MASK.indexOf('S', i + 1)
        ) {
            s.insert(i, " ");
        }

        int l = s.length();
        // A short value is padded with the rest of the mask, so "407028" becomes "40702 8__ _ ____
        // _______"; more than 20 digits get a space before the extra ones.
        if(l < ACCOUNT_NUM_MASK.length() - 1 )
            s.append(ACCOUNT_NUM_MASK.substring(l, ACCOUNT_NUM_MASK.length() - 1).replace('S',' '));
        else if(l >= ACCOUNT_NUM_MASK.length() ) {
            s.insert(ACCOUNT_NUM_MASK.length() - 1, ' ');
        }

        return s.toString();
    }

    //@return строка без пробелов и недопечатанных хвостов
    @Override
    public String fromString(String string) {

        if(string == null || string.isEmpty()) {
            return null;
        }

        // Only trailing '_' is removed, so a gap inside the number keeps its underscores.
        return string.replace(" ","")
                .replaceFirst("_+$", "")
                ;
    }

    @Override
    public TextFormatter.Change apply(TextFormatter.Change t) {

        if(t.isContentChange()) {
            String controlNewText = t.getControlNewText();

            //space or '*' is replaced by special simbol "%" - disable formatting!
            if( " ".equals( t.getText() ) || "*".equals( t.getText() )) {

                controlNewText = controlNewText.substring(0, t.getAnchor() - 1) + "%" +
                        controlNewText.substring(t.getAnchor());
            }

            if( t.getControlText().indexOf( '%' ) == -1 && controlNewText.indexOf( '%' ) == -1 ) {

                // formatting only numbers

                StringBuilder newText = printOverMask(t.getRangeStart(), t.getText());

                int caret = t.getRangeStart() + newText.length();

                // Into an empty field the rest of the mask is appended, so typing "4" gives "4____
                // ___ _ ____ _______".
                if (t.getControlText().isEmpty()) {
                    expandByMask(newText, caret, ACCOUNT_NUM_MASK.length());
                } else if (t.getRangeEnd() > caret) {
                    expandByMask(newText, caret, t.getRangeEnd());
                } else if (caret < ACCOUNT_NUM_MASK.length()) {
                    t.setRange(t.getRangeStart(), caret);
                }
                t.setText(newText.toString());
                t.setCaretPosition(caret);
                t.setAnchor(caret);
            }

            else if(t.getControlText().indexOf( '%' ) == -1 && controlNewText.indexOf( '%' ) != -1){

                // set '%'
                StringBuilder s = new StringBuilder(controlNewText);


                // Spaces and placeholders after '%' are deleted, then fromString strips the rest
                // and the whole text is replaced.
                int pos = controlNewText.indexOf( '%' ) + 1;

                //delete spaces and mask placeholders after '%'
                for(; pos < s.length() && ( s.charAt(pos) == ' ' || s.charAt(pos) == '_' ); ) {
                    s.deleteCharAt(pos);
                }

                //set range ALL
                String str = fromString(s.toString());

                t.setRange(0, t.getControlText().length());
                t.setText(str);

                pos = str.indexOf( '%' ) + 1;
                t.setCaretPosition(pos);
                t.setAnchor(pos);
            }

            else if(t.getControlText().indexOf( '%' ) != -1 && controlNewText.indexOf( '%' ) == -1) {

                // drop '%'

                StringBuilder s = new StringBuilder(controlNewText);

                int pos = t.getRangeStart();
                // Placeholders go in at the change start until 20 characters, then toString
                // restores the grouping.
                for(; s.length() < 20; ) {
                    s.insert(pos, "_");
                }

                t.setRange(0, t.getControlText().length());
                t.setText(toString(s.toString()));
                // The caret goes where the old text before the change start lands once laid over
                // the mask.
                t.setCaretPosition(printOverMask(0, t.getControlText().substring(0, pos)).length());
                t.setAnchor(t.getCaretPosition());
            }
        }
        return t;
    }

    /**
     * Copies text without spaces, adding the spaces the mask places around each character from
     * index pos; its length is how far the caret moves.
     */
    private StringBuilder printOverMask(int pos, String text) {
        StringBuilder sb = new StringBuilder();
        if(text != null ) {

            final String src = text.replace(" ", "");

            int mp = pos;
            for(int i=0; i < src.length(); i++) {
                if(mp < ACCOUNT_NUM_MASK.length() && ( ACCOUNT_NUM_MASK.charAt(mp) == 'S' || ACCOUNT_NUM_MASK.charAt(mp) == 'P' ) ) {
                    sb.append(" ");
                    mp++;
                }
                sb.append( src.charAt(i) );

                mp++;
                if( mp < ACCOUNT_NUM_MASK.length() && ACCOUNT_NUM_MASK.charAt(mp) == 'S' ) {
                    sb.append(" ");
                    mp++;
                }
            }
        }
        return sb;
    }

    private void expandByMask(StringBuilder sb, int pos, int end) {

        if(pos < ACCOUNT_NUM_MASK.length() )

            sb.append(ACCOUNT_NUM_MASK.substring(pos, Math.min(end, ACCOUNT_NUM_MASK.length())).replace('S',' ').replace("P",""));

    }

    /**
     * Prints each sample after a toString and fromString round trip, in red via an ANSI code.
     */
    public static void main(String[] arg) {
        AccountNumStringConverter sc = new AccountNumStringConverter();

        Stream.of(null, "", "40702810%512", "4070281040123___1234", "407028104012301234", "12____ ___ _ ____ _______", "407028104012301234567890")
                .forEach(s -> {
                    System.out.println(String.format("\u001B[31m %s->[%s]", s, sc.fromString(sc.toString(s))));
                });

        System.out.println("\u001B[31m -->" + sc.fromString("40702 810 %_ ____ _______"));

    }
}
