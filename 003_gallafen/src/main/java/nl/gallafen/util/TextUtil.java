/*
 * Removes only trailing whitespace, as judged by Character.isWhitespace, and returns the input
 * itself when nothing changes.
 */
package nl.gallafen.util;

public class TextUtil {

    private TextUtil() {
        /* empty */
    }

    public static String trimTrailingWhitespace(String s) {
        int last = s.length() - 1;
        int e = last;
        while (e >= 0 && Character.isWhitespace(s.charAt(e)))
            e--;
        // e stops at -1 when every char is whitespace, giving "".
        return e == last ? s : (e < 0 ? "" : s.substring(0, e + 1));
    }

}
