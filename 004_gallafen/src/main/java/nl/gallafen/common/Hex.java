package nl.gallafen.common;

/**
 * Writes numbers as hexadecimal or binary text, mostly for logging and diagnostics, and reads
 * hexadecimal text back into bytes.
 */
public class Hex {

    private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

    /** Appends the byte as two hex digits, e.g. 0x0A gives "0A". */
    public static void appendHexByte(StringBuilder sb, byte value) {
        sb.append(DIGITS[(value >> 4) & 0x0F]);
        sb.append(DIGITS[value & 0x0F]);
    }

    /** Appends the byte as two hex digits followed by the separator, if there is one. */
    public static void appendHexByteWith(StringBuilder sb, byte value, String separator) {
        appendHexByte(sb, value);
        if (separator != null) {
            sb.append(separator);
        }
    }

    /** Appends length bytes from offset as hex digits, separated by a space. */
    public static void appendHexRange(StringBuilder sb, byte[] data, int offset, int length) {
        for (int i = 0; i < length; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            appendHexByte(sb, data[offset + i]);
        }
    }

    /**
     * Appends the value in hex with at least two digits per byte, e.g. 0x1F with 2 bytes gives
     * "001F"; larger values are written in full.
     */
    public static void appendLongHex(StringBuilder sb, long value, int bytes) {
        final String digits = Long.toHexString(value).toUpperCase();
        for (int i = digits.length(); i < bytes * 2; i++) {
            sb.append('0');
        }
        sb.append(digits);
    }

    public static String longHexWithPrefix(long value, int bytes, String prefix) {
        final StringBuilder sb = new StringBuilder(prefix.length() + bytes * 2);
        sb.append(prefix);
        appendLongHex(sb, value, bytes);
        return sb.toString();
    }

    /** Appends the lowest bits of the value as binary digits, highest bit first. */
    public static void appendBinary(StringBuilder sb, long value, int bits) {
        for (int bit = bits - 1; bit >= 0; bit--) {
            sb.append(((value >> bit) & 1) != 0 ? '1' : '0');
        }
    }

    public static String binaryWithPrefix(long value, int bits, String prefix) {
        final StringBuilder sb = new StringBuilder(prefix.length() + bits);
        sb.append(prefix);
        appendBinary(sb, value, bits);
        return sb.toString();
    }

    /** Appends a printable ASCII byte as its character, any other byte as "\xNN". */
    public static void appendEscapedByte(StringBuilder sb, byte value) {
        if (value >= 0x20 && value < 0x7F) {
            sb.append((char) value);
        } else {
            sb.append("\\x");
            appendHexByte(sb, value);
        }
    }

    /** The value as decimal text, without a trailing ".0" for whole numbers. */
    public static String formatDouble(double value) {
        if (value == Math.rint(value) && !Double.isInfinite(value)
                && value >= Long.MIN_VALUE && value < Long.MAX_VALUE) {
            return Long.toString((long) value);
        }
        return Double.toString(value);
    }

    /**
     * Reads pairs of hex digits (either case) into bytes.
     *
     * @throws NumberFormatException when the length is odd or a character is no hex digit
     */
    public static byte[] decodeHex(String text) {
        final int len = text.length();
        if ((len & 1) != 0) {
            throw new NumberFormatException("Odd number of hex digits: " + len);
        }
        final byte[] result = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            final int high = Character.digit(text.charAt(i), 16);
            final int low = Character.digit(text.charAt(i + 1), 16);
            if (high < 0 || low < 0) {
                throw new NumberFormatException("Not a hex digit at " + (high < 0 ? i : i + 1));
            }
            result[i / 2] = (byte) ((high << 4) | low);
        }
        return result;
    }

    private Hex() {
        // Cannot instantiate
    }
}
