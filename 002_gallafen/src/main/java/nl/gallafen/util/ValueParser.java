/*
 * Converts loosely typed values and strings into booleans and numbers, and returns a default
 * supplied by the caller instead of throwing when the input is null, empty or malformed. The to*
 * methods take an Object: a Boolean or Number instance is converted directly, a String is passed
 * to the matching parse* method, and anything else yields the default. The parse* methods accept
 * decimal text, and the binary and hexadecimal variants accept text in those bases.
 */
package nl.gallafen.util;

public final class ValueParser {

    public static boolean toBoolean(Object value, boolean defaultValue) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof String) {
            return parseBoolean((String) value, defaultValue);
        }
        return defaultValue;
    }

    public static int toInt(Object value, int defaultValue) {
        if (value instanceof Number) {
            // intValue narrows and truncates, so a Double of 3.9 gives 3, and a Long outside the
            // int range wraps around.
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            return parseInt((String) value, defaultValue);
        }
        return defaultValue;
    }

    public static float toFloat(Object value, float defaultValue) {
        if (value instanceof Number) {
            return ((Number) value).floatValue();
        }
        if (value instanceof String) {
            return parseFloat((String) value, defaultValue);
        }
        return defaultValue;
    }

    public static double toDouble(Object value, double defaultValue) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof String) {
            return parseDouble((String) value, defaultValue);
        }
        return defaultValue;
    }

    public static boolean parseBoolean(String value, boolean defaultValue) {
        if (value == null || value.isEmpty()) {
            return defaultValue;
        }
        // Only the exact lowercase "true" or "yes" give true; any other non-empty text, such as
        // "TRUE" or "no", gives false rather than the default.
        return value.equals("true") || value.equals("yes");
    }

    public static int parseInt(String value, int defaultValue) {
        if (value == null || value.isEmpty()) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static long parseLong(String value, long defaultValue) {
        if (value == null || value.isEmpty()) {
            return defaultValue;
        }
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static int parseBinaryInt(String value, int defaultValue) {
        if (value == null || value.isEmpty()) {
            return defaultValue;
        }
        try {
            // Radix 2 fills only the positive int range, so a 32-digit input that starts with 1
            // (2^31) throws NumberFormatException and yields the default.
            return Integer.parseInt(value, 2);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static int parseHexInt(String value, int defaultValue) {
        if (value == null || value.isEmpty()) {
            return defaultValue;
        }
        try {
            // Parsing as a long and then casting lets "FFFFFFFF" become -1 instead of overflowing;
            // longer inputs keep only their low 32 bits.
            return (int) Long.parseLong(value, 16);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    // Only the last 16 hex digits are taken into account.
    public static long parseHexLong(String value, long defaultValue) {
        // Mapping null to -1 lets a single check reject both null and empty input.
        int len = value != null ? value.length() : -1;
        if (len <= 0) {
            return defaultValue;
        }
        long sum = 0;
        // For a 20-character input the start index is 4, so the first four characters are neither
        // read nor validated.
        int startIndex = Math.max(0, len - 16);
        for (int i = startIndex; i < len; i++) {
            int c = value.charAt(i);
            if (c >= '0' && c <= '9') {
                c = c - '0';
            } else if (c >= 'A' && c <= 'F') {
                c = c - 'A' + 10;
            } else if (c >= 'a' && c <= 'f') {
                c = c - 'a' + 10;
            } else {
                return defaultValue;
            }
            // Each digit shifts the sum left one nibble; for "1F", 0<<4|1 gives 1, then 1<<4|15
            // gives 31. With 16 digits that start at 8 or above, the sign bit is set and the
            // result is negative.
            sum = (sum << 4) | c;
        }
        return sum;
    }

    public static float parseFloat(String value, float defaultValue) {
        // Empty input isn't checked here, but Float.parseFloat throws NumberFormatException on it,
        // so it still yields the default; surrounding whitespace, "NaN" and "Infinity" are
        // accepted.
        if (value == null) {
            return defaultValue;
        }
        try {
            return Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static double parseDouble(String value, double defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Static helpers only, so no instances are created.
     */
    private ValueParser() {}
}
