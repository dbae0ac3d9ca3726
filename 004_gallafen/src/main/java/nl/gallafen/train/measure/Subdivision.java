package nl.gallafen.train.measure;

/**
 * Static helpers for dotted "section.position" values, with 16 divisions by default.
 */
public final class Subdivision {

    private static final int DEFAULT_DIVISIONS = 16;

    /**
     * Method to parse a position in a section.
     * @param s The string representation of the value.
     * @return An integer value for the position.
     */
    public static int parse(String s) {
        // Parses with the default of 16 divisions, so "2.3" gives 16+3 = 19.
        return Subdivision.parseDivided(s, Subdivision.DEFAULT_DIVISIONS);
    }

    /**
     * Method to parse a position in a section.
     * @param s The string representation of the value.
     * @param div The amount of divisions.
     * @return An integer value for the position.
     */
    public static int parseDivided(String s, int div) {
        if (s != null && s.length() > 0) {
            int pos = s.indexOf('.');
            try {
                if (pos >= 0) {
                    // Fields are not trimmed, unlike Scale.parse; " 2.3" or "2." fails and yields
                    // 0.
                    return (Integer.parseInt(s.substring(0, pos)) - 1) * div + Integer.parseInt(s.substring(pos + 1));
                } else {
                    return Integer.parseInt(s);
                }
            } catch (NumberFormatException e) {
                return 0;
            }
        } else {
            return 0;
        }
    }

    /**
     * String value for a position with the default subdivision.
     * @param n The index to format.
     * @return A formatted string value.
     */
    public static String format(int n) {
        return formatDivided(n, Subdivision.DEFAULT_DIVISIONS);
    }

    /**
     * String value for a position with the given subdivision.
     * @param n The index to format.
     * @param div The amount of divisions.
     * @return A formatted string value.
     */
    public static String formatDivided(int n, int div) {
        // No guard for n <= 0 or div 0: n=0 with 16 divisions yields "1.0", and div 0 throws
        // ArithmeticException.
        return ((n - 1) / div + 1) + "." + ((n - 1) % div + 1);
    }

    /**
     * Method to append the indication of a subdivision to a position.
     * @param sb The string builder.
     * @param n The index to append.
     */
    public static void appendTo(StringBuilder sb, int n) {
        Subdivision.appendDivided(sb, n, Subdivision.DEFAULT_DIVISIONS);
    }

    /**
     * Method to append the subdivision to a string.
     * @param sb The string builder.
     * @param n The index to append.
     * @param div The divisions.
     */
    public static void appendDivided(StringBuilder sb, int n, int div) {
        // Same arithmetic as formatDivided: n=19 with div 16 appends "2.3".
        sb.append((n - 1) / div + 1);
        sb.append('.');
        sb.append((n - 1) % div + 1);
    }

    private Subdivision() {
        super();
    }
}
