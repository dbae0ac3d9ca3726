/*
 * Holds char and String constants for Unicode symbols and accented letters, written as escapes.
 * Every member is a static final compile-time constant, so the chars can be used as switch labels
 * and all values are inlined into callers, which must be recompiled if a value changes. Most
 * letters come from the Latin-1 range U+00C0 to U+00FF, and a few come from Latin Extended-A and
 * other blocks.
 */
package nl.gallafen.util;

/**
 * Constants for Unicode <code>Strings</code> and individual Unicode <code>char</code>
 * symbols, such as time separators, currency symbols, mathematical tokens, etc.
 */
public final class Symbols {

    // Arrows, sun, and the Delete ascii pseudo symbol
    public static final char ARROW_RIGHT = '\u2192';
    /**
     * The String variants carry the same arrow with spaces built in, so "A" + ARROW_RIGHT_PADDED +
     * "B" gives "A → B" without extra concatenation.
     */
    public static final String ARROW_RIGHT_TRAILING_SPACE = "\u2192 ";
    public static final String ARROW_RIGHT_PADDED = " \u2192 ";
    public static final String LEADING_SPACE_ARROW_RIGHT = " \u2192";
    public static final char ARROW_LEFT = '\u2190';
    public static final String LEADING_SPACE_ARROW_LEFT = " \u2190";
    public static final char ARROW_LEFT_RIGHT = '\u2194';
    public static final String ARROW_LEFT_RIGHT_PADDED = " \u2194 ";

    public static final char SUN = '\u2600';
    public static final String LEADING_SPACE_SUN = " \u2600";

    /**
     * DELETE is the ASCII control code 0x7F, not a printable glyph; Character.isISOControl returns
     * true for it.
     */
    public static final char DELETE = '\u007F';

    public static final char POUND_SIGN = '\u00A3';
    public static final char CURRENCY_SIGN = '\u00A4';
    public static final char YEN_SIGN = '\u00A5';
    public static final char SECTION_SIGN = '\u00A7';
    public static final char COPYRIGHT_SIGN = '\u00A9';
    public static final char REGISTERED_SIGN = '\u00AE';
    public static final char LEFT_GUILLEMET = '\u00AB'; // " <<
    public static final char DEGREE_SIGN = '\u00B0';
    public static final char PLUS_MINUS_SIGN = '\u00B1';
    public static final char SUPERSCRIPT_TWO = '\u00B2';
    public static final char SUPERSCRIPT_THREE = '\u00B3';
    /**
     * MICRO_SIGN U+00B5 and MU U+03BC look alike but are different chars, so comparing with == or
     * equals does not match one against the other.
     */
    public static final char MICRO_SIGN = '\u00B5';
    public static final char PILCROW_SIGN = '\u00B6';
    public static final char MIDDLE_DOT = '\u00B7';
    public static final char CEDILLA = '\u00B8';
    public static final char SUPERSCRIPT_ONE = '\u00B9';
    public static final char RIGHT_GUILLEMET = '\u00BB'; // " >>
    public static final char VULGAR_ONE_QUARTER = '\u00BC';
    public static final char VULGAR_ONE_HALF = '\u00BD';
    public static final char INVERTED_QUESTION_MARK = '\u00BF';
    
    // Accented alphabetical characters
    
    public static final char CAPITAL_A_GRAVE = '\u00C0';
    public static final char CAPITAL_A_ACUTE = '\u00C1';
    public static final char CAPITAL_A_CIRCUMFLEX = '\u00C2';
    public static final char CAPITAL_A_TILDE = '\u00C3';
    public static final char CAPITAL_A_DIAERESIS = '\u00C4'; // "
    public static final char CAPITAL_A_RING = '\u00C5'; // O
    /**
     * CAPITAL_AE is a single char, and Character.toLowerCase maps it to SMALL_AE.
     */
    public static final char CAPITAL_AE = '\u00C6'; // Æ (digraph)
    public static final char CAPITAL_C_CEDILLA = '\u00C7'; // ¸
    public static final char CAPITAL_E_GRAVE = '\u00C8';
    public static final char CAPITAL_E_ACUTE = '\u00C9';
    public static final char CAPITAL_E_CIRCUMFLEX = '\u00CA';
    public static final char CAPITAL_E_DIAERESIS = '\u00CB'; // "
    public static final char CAPITAL_I_GRAVE = '\u00CC';
    public static final char CAPITAL_I_ACUTE = '\u00CD';
    public static final char CAPITAL_I_CIRCUMFLEX = '\u00CE';
    public static final char CAPITAL_I_DIAERESIS = '\u00CF'; // "
    /**
     * U+00D0 and U+00D7 have no constant here, so the capital constants are not a continuous run
     * and a loop over that range cannot assume every value has a name.
     */
    public static final char CAPITAL_N_TILDE = '\u00D1'; // ~
    public static final char CAPITAL_O_GRAVE = '\u00D2';
    public static final char CAPITAL_O_ACUTE = '\u00D3';
    public static final char CAPITAL_O_CIRCUMFLEX = '\u00D4';
    public static final char CAPITAL_O_TILDE = '\u00D5';
    public static final char CAPITAL_O_DIAERESIS = '\u00D6'; // "
    public static final char CAPITAL_O_STROKE = '\u00D8'; // /
    public static final char CAPITAL_U_GRAVE = '\u00D9';
    public static final char CAPITAL_U_ACUTE = '\u00DA';
    public static final char CAPITAL_U_CIRCUMFLEX = '\u00DB';
    public static final char CAPITAL_U_DIAERESIS = '\u00DC'; // "
    public static final char CAPITAL_Y_ACUTE = '\u00DD'; // 221
    /**
     * Unlike the other capitals, this one lies outside Latin-1 at U+0178, so ISO-8859-1 cannot
     * encode it while SMALL_Y_DIAERESIS U+00FF fits; Character.toUpperCase of SMALL_Y_DIAERESIS
     * gives this value.
     */
    public static final char CAPITAL_Y_DIAERESIS = '\u0178'; // 376

    /**
     * SHARP_S has no single-char capital: String.toUpperCase turns it into "SS", which makes the
     * string longer.
     */
    public static final char SHARP_S = '\u00DF'; // ß

    public static final char SMALL_A_GRAVE = '\u00E0'; 
    public static final char SMALL_A_ACUTE = '\u00E1';
    public static final char SMALL_A_CIRCUMFLEX = '\u00E2';
    public static final char SMALL_A_TILDE = '\u00E3';
    public static final char SMALL_A_DIAERESIS = '\u00E4'; // "
    public static final char SMALL_A_RING = '\u00E5'; // O
    public static final char SMALL_AE = '\u00E6'; // æ (digraph)
    public static final char SMALL_C_CEDILLA = '\u00E7'; // ¸
    /**
     * CAPITAL_C_CARON is U+010C from Latin Extended-A, a capital letter even though it sits among
     * the small letters here.
     */
    public static final char CAPITAL_C_CARON = '\u010C'; // Č
    public static final char SMALL_E_GRAVE = '\u00E8'; // `
    public static final char SMALL_E_ACUTE = '\u00E9'; // '
    public static final char SMALL_E_CIRCUMFLEX = '\u00EA';
    public static final char SMALL_E_DIAERESIS = '\u00EB'; // "
    public static final char SMALL_I_GRAVE = '\u00EC';
    public static final char SMALL_I_ACUTE = '\u00ED';
    public static final char SMALL_I_CIRCUMFLEX = '\u00EE';
    public static final char SMALL_I_DIAERESIS = '\u00EF'; // "
    public static final char SMALL_N_TILDE = '\u00F1'; // ~
    public static final char SMALL_O_GRAVE = '\u00F2';
    public static final char SMALL_O_ACUTE = '\u00F3';
    public static final char SMALL_O_CIRCUMFLEX = '\u00F4';
    public static final char SMALL_O_TILDE = '\u00F5';
    public static final char SMALL_O_DIAERESIS = '\u00F6'; // "
    public static final char SMALL_O_STROKE = '\u00F8'; // /
    public static final char SMALL_U_GRAVE = '\u00F9'; // `
    public static final char SMALL_U_ACUTE = '\u00FA'; // '
    public static final char SMALL_U_CIRCUMFLEX = '\u00FB';
    public static final char SMALL_U_DIAERESIS = '\u00FC'; // "
    public static final char SMALL_Y_ACUTE = '\u00FD'; // 253
    public static final char SMALL_Y_DIAERESIS = '\u00FF'; // 255

    // Ligatures
    public static final char LIGATURE_OE_CAPITAL = '\u0152';
    /**
     * Both OE ligatures come from Latin Extended-A, so, like EURO_SIGN and FUNCTION_F, they fall
     * outside ISO-8859-1 and need an encoding such as UTF-8 when written out.
     */
    public static final char LIGATURE_OE_SMALL = '\u0153';

    // Pseudo-latin characters
    public static final char EURO_SIGN = '\u20AC';
    public static final char MU = '\u03BC';
    /**
     * FUNCTION_F is the Latin small f with hook, a letter rather than a mathematical operator.
     */
    public static final char FUNCTION_F = '\u0192';
    /**
     * ELLIPSIS is one char, so text cut to n chars plus ELLIPSIS grows by one char rather than
     * three.
     */
    public static final char ELLIPSIS = '\u2026';

    /**
     * These operators are in the Mathematical Operators block, so a font without that block may
     * not render them.
     */
    public static final char LOGICAL_AND = '\u2227';
    public static final char LOGICAL_OR = '\u2228';
    public static final char LESS_THAN_OR_EQUAL = '\u2264';

    /**
     * RETURN_SYMBOL is a visible glyph for the return key, not a line break, so appending it does
     * not split text into lines.
     */
    public static final char RETURN_SYMBOL = '\u23CE';

    private Symbols() {
    }

}
