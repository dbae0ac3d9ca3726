/*
 * Static conversions between numbers or bytes and text: hex, binary, printable escapes, base64,
 * and tenths of a second from milliseconds. Hex and base64 each have encoders, decoders and
 * character classifiers. The append methods write into a caller's StringBuilder; the to... methods
 * size a builder, call them and return the string. Bad hex input raises NumberFormatException,
 * while unknown base64 characters quietly decode as 0.
 */
package nl.gallafen.util;

import java.io.IOException;
import java.io.OutputStream;

/**
Static helper methods to encode and decode various formats.
*/
public final class Codec {

    /**
     * Maps 0..15 to '0'..'9' and 'A'..'F' (upper case); 16 and above give '?'. Callers pass a
     * value already masked to four bits.
     */
    public static char hexChar(int nibble) {
        if (nibble < 10) {
            return (char) ((int) '0' + nibble);
        }
        if (nibble < 0x10) {
            return (char) ((int) 'A' + nibble - 0xa);
        }
        return '?';
    }

    /**
     * Accepts both letter cases, matching what hexValue decodes.
     */
    public static boolean isHexDigit(char ch) {
        return (ch >= '0' && ch <= '9')
            || (ch >= 'a' && ch <= 'f')
            || (ch >= 'A' && ch <= 'F');
    }

    public static String toBinaryString(long value) {
        return Long.toBinaryString(value);
    }

    /**
     * Always emits exactly bits digits, capped at 64, with leading zeros: value 5 with 8 bits and
     * prefix "0b" gives "0b00000101".
     */
    public static String toBinaryPadded(long value, int bits, CharSequence prefix) {
        int prefixLen = prefix.length();
        StringBuilder sb = new StringBuilder(bits + prefixLen);
        if (prefixLen > 0) {
            sb.append(prefix);
        }
        appendBinary(sb, value, bits);
        return sb.toString();
    }

    /**
     * Appends the value in decimal followed by the separator.
     */
    public static void appendNumber(StringBuilder sb, int value, String separator) {
        sb.append(value);
        sb.append(separator);
    }

    /**
     * Appends the value in decimal.
     */
    public static void appendValue(StringBuilder sb, int value) {
        sb.append(value);
    }

    /**
     * Emits the low bits of value, most significant first; higher bits are dropped, so 0x105 with
     * 8 bits gives "00000101". A bits value of 0 or less appends nothing.
     */
    public static void appendBinary(StringBuilder sb, long value, int bits) {
        bits = Math.min(bits, 64);
        for (int i = bits - 1; i >= 0; i--) {
            boolean bit = ((value >>> i) & 1) != 0;
            sb.append(bit ? '1' : '0');
        }
    }

    /**
     * Any character other than '1' counts as 0. Shifting starts only once a 1 has been seen, so
     * "0101" and "101" both give 5; beyond 64 significant digits the earliest bits are shifted
     * out.
     */
    public static long parseBinary(CharSequence str) {
        long result = 0;
        int length = str.length();
        for (int i = 0; i < length; i++) {
            if (result != 0) {
                result <<= 1;
            }
            if (str.charAt(i) == '1') {
                result |= 1;
            }
        }
        return result;
    }

    public static void appendPrintable(StringBuilder sb, byte value) {
        int byteVal = value & 0xFF;
        if (byteVal >= 0x20 && byteVal < 0x80) {
            sb.append((char) byteVal);
        } else {
            sb.append("\\u00");
            appendHexBigEndian(sb, byteVal, 1);
            sb.append("");
        }
    }

    /**
     * Writes the low width bytes (at most 8), most significant first, each through
     * appendPrintable: 0x4142 with width 2 gives "AB".
     */
    public static void appendHexBig(StringBuilder sb,
        long value, int width
    ) {
        width = Math.min(width, 8);
        for (int shift = width - 1; shift >= 0; shift--) {
            appendPrintable(sb, (byte) (value >>> (shift * 8)));
        }
    }

    /**
     * Gives two hex digits per byte for the low width bytes: 0x1F with width 2 and prefix "0x"
     * gives "0x001F".
     */
    public static String toHexPadded(long value, int width,
    CharSequence prefix) {
        StringBuilder sb = new StringBuilder(width * 2 + prefix.length());
        sb.append(prefix);
        appendHexBigEndian(sb, value, width);
        return sb.toString();
    }

    public static void appendHexBigEndian(StringBuilder sb,
    long value, int width) {
        width = Math.min(width, 8);
        for (int shift = width - 1; shift >= 0; shift--) {
            appendHexByte(sb, (int) (value >>> (shift * 8)) & 0xFF);
        }
    }

    /**
     * Least significant byte first: 0x1234 with width 2 gives "3412", where appendHexBigEndian
     * gives "1234".
     */
    public static void appendHexLittle(StringBuilder sb,
    long value, int width) {
        width = Math.min(width, 8);
        for (int shift = 0; shift < width; shift++) {
            appendHexByte(sb, (int) (value >>> (shift * 8)) & 0xFF);
        }
    }

    public static String toHex(byte[] bytes, String prefix) {
        return toHexRange(bytes, 0, bytes.length, prefix);
    }

    public static String toHexRange(byte[] bytes,
    int offset, int length, String prefix) {
        StringBuilder sb = new StringBuilder(length * 2 + prefix.length());
        sb.append(prefix);
        appendHex(sb, bytes, offset, length);
        return sb.toString();
    }

    /**
     * The separator goes between bytes only, never after the last: {0x01, 0xAB} with ":" gives
     * "01:AB".
     */
    public static String toHexJoined(byte[] bytes,
    int offset, int length, String prefix, String separator) {
        StringBuilder sb = new StringBuilder(prefix.length()
        + length * (2 + separator.length()));
        sb.append(prefix);
        appendHexJoined(sb, bytes, offset, length, separator);
        return sb.toString();
    }

    public static void appendHex(StringBuilder sb,
    byte[] bytes, int offset, int length) {
        for (int i = 0; i < length; i++) {
            int b = (int) bytes[offset + i] & 0xFF;
            appendHexByte(sb, b);
        }
    }

    public static void appendHexJoined(StringBuilder sb,
    byte[] bytes, int offset, int length, CharSequence separator) {
        for (int i = 0; i < length; i++) {
            if (i > 0) {
                sb.append(separator);
            }
            int b = (int) bytes[offset + i] & 0xFF;
            appendHexByte(sb, b);
        }
    }

    public static void appendHexByte(StringBuilder sb, int b) {
        appendHexByteSep(sb, b, "");
    }

    /**
     * The separator goes between the two digits of one byte. b must be 0..255; a larger value
     * makes the high digit '?'.
     */
    public static void appendHexByteSep(StringBuilder sb, int b,
    CharSequence separator) {
        assert (separator != null) : "Separator ";
        sb.append(hexChar(b >> 4));
        if (separator.length() > 0) {
            sb.append(separator);
        }
        sb.append(hexChar(b & 0xF));
    }

    /**
     * Writes the two hex digits as two ASCII bytes; the value is masked first so negative bytes
     * give the digits of 0x80..0xFF.
     */
    public static void writeHexByte(OutputStream out,
    byte value) throws IOException {
        int b = ((int) value) & 0xFF;
        out.write(hexChar(b >> 4));
        out.write(hexChar(b & 0xF));
    }

    /**
     * Digits are checked first. For ASCII, clearing bit 0x20 folds lowercase onto uppercase so one
     * range test covers 'a'..'f' and 'A'..'F'; the ch < 0x80 guard keeps non-ASCII characters from
     * being folded onto letters.
     */
    private static int hexValue(char ch) throws NumberFormatException {
        // 0..9
        int n = ch - '0';
        if (n >= 0 && n < 10) {
            return n;
        }
        if (ch < 0x80) {
            // A..F
            n = (ch & 0xDF) - 'A';
            if (n >= 0 && n < 6) {
                return n + 10;
            }
        }
        throw new NumberFormatException();
    }

    /**
     * Decodes two digits per byte, high nibble first. An odd-length string gets a leading '0', so
     * "ABC" gives {0x0A, 0xBC}; an empty string gives an empty array, and any non-hex character
     * throws NumberFormatException.
     */
    public static byte[] fromHex(String hex) {
        int len = hex.length();
        String hexLC;
        if ((len % 2) != 0) {
            hexLC = "0" + hex;
            len++;
        } else {
            hexLC = hex;
        }
        hexLC = hexLC.toLowerCase();
        byte[] bytes = new byte[len / 2];
        int iHex = 0;
        for (int iByte = 0; iByte < bytes.length; iByte++) {
            int highNibble = hexValue(hexLC.charAt(iHex++));
            int lowNibble = hexValue(hexLC.charAt(iHex++));
            bytes[iByte] = (byte) (highNibble * 16 + lowNibble);
        }
        return bytes;
    }

    /**
     * Rounds milliseconds to tenths of a unit and drops a zero tenth: 1250 gives 13 tenths, shown
     * as "1.3" with the decimal separator from Messages, and 2000 gives "2".
     */
    public static String formatTenths(long milli) {
        int ds = (int) Math.round((double) milli / 100.0);
        int inLarger = ds / 10;
        int inSmaller = ds % 10;
        if (inSmaller == 0) {
            return Integer.toString(inLarger);
        }
        StringBuilder sb = new StringBuilder(8);
        char decimalPoint = Messages.getInstance().getDecimalSeparator();
        sb.append(inLarger);
        sb.append(decimalPoint);
        sb.append(inSmaller);
        return sb.toString();
    }

    /**
     * Includes '=' so padded text passes the check.
     */
    public static boolean isBase64Char(char ch) {
        return (ch >= '0' && ch <= '9')
            || (ch >= 'a' && ch <= 'z')
            || (ch >= 'A' && ch <= 'Z')
            || ch == '+'
            || ch == '/'
            || ch == '=';
    }

    /**
     * Standard base64 alphabet: 0..25 give 'A'..'Z', 26..51 give 'a'..'z', 52..61 give '0'..'9',
     * 62 gives '+' and 63 gives '/'; any other index gives char 0.
     */
    private static char base64Char(int index) {
        char code;
        if (index < ('Z' - 'A') + 1) {
            code = (char) ((int) 'A' + index);
        } else if (index < 2 * ('Z' - 'A') + 2) {
            code = (char) ((int) 'a' + index - ('Z' - 'A') - 1);
        } else if (index < 62) {
            code = (char) ((int) '0'
                + index - 2 * ('Z' - 'A') - 2);
        } else if (index == 62) {
            code = '+';
        } else if (index == 63) {
            code = '/';
        } else {
            code = 0;
        }
        return code;
    }

    /**
     * Inverse of base64Char; '=' and any character outside the alphabet give 0 instead of an
     * error.
     */
    private static int base64Value(char ch) {
        int index;
        if (ch >= 'A' && ch <= 'Z') {
            index = (int) ch - 'A';
        } else if (ch >= 'a' && ch <= 'z') {
            index = (int) ch - 'a' + ('Z' - 'A') + 1;
        } else if (ch >= '0' && ch <= '9') {
            index = (int) ch - '0' + 2 * ('Z' - 'A') + 2;
        } else if (ch == '+') {
            index = 62;
        } else if (ch == '/') {
            index = 63;
        } else {
            index = 0;
        }
        return index;
    }

    public static String toBase64(byte[] bytes) {
        return toBase64Range(bytes, 0, bytes.length);
    }

    public static String toBase64Range(byte[] bytes, int offset, int length) {
        // Four characters for each started group of three bytes: length 4 gives ((4 + 2) / 3) * 4
        // = 8.
        int maxLen = ((length + 2) / 3) << 2;
        StringBuilder sb = new StringBuilder(maxLen);
        appendBase64(sb, bytes, offset, length);
        return sb.toString();
    }

    /**
     * Each full group of three bytes becomes a 24-bit value, split into four 6-bit indices from
     * the top.
     */
    public static void appendBase64(StringBuilder sb,
    byte[] bytes, int offset, int length) {
        int intCount = length / 3;
        int trailingBytes = length % 3;
        int index;
        for (int i = 0; i < intCount; i++) {
            index = ((((int) bytes[offset++]) & 0xFF) << 16)
                | ((((int) bytes[offset++]) & 0xFF) << 8);
            index |= ((int) bytes[offset++]) & 0xFF;
            sb.append(base64Char(index >> 18));
            sb.append(base64Char((index >> 12) & 0x3F));
            sb.append(base64Char((index >> 6) & 0x3F));
            sb.append(base64Char(index & 0x3F));
        }
        if (trailingBytes == 1) {
            // One trailing byte is shifted left by 4 to make 12 bits, which give two characters
            // and "==": 'M' (0x4D) gives 0x4D0, indices 19 and 16, so "TQ==".
            index = (((int) bytes[offset++]) & 0xFF) << 4;
            sb.append(base64Char(index >> 6));
            sb.append(base64Char(index & 0x3F));
            sb.append("==");
        } else if (trailingBytes == 2) {
            // Two trailing bytes are shifted into 18 bits, which give three characters and '=':
            // "Ma" gives 0x13584, indices 19, 22 and 4, so "TWE=".
            index =
                    (((int) bytes[offset++]) & 0xFF)
                        << 10;
            index |=
                    (((int) bytes[offset++]) & 0xFF)
                        << 2;
            sb.append(base64Char(index >> 12));
            sb.append(base64Char((index >> 6) & 0x3F));
            sb.append(base64Char(index & 0x3F));
            sb.append('=');
        }
    }

    /**
     * Empty text gives an empty array. Otherwise the length must be a positive multiple of 4, and
     * one or two trailing '=' reduce the output by that many bytes.
     */
    public static byte[] fromBase64(CharSequence str)
    throws NumberFormatException {
        int strLen = str.length();
        byte[] bytes;
        if (strLen == 0) {
            bytes = new byte[]{};
        } else {
            if (strLen < 4) {
                throw new NumberFormatException("Text too short");
            }
            if ((strLen & 3) != 0) {
                throw new NumberFormatException(
                    "Text not multiple of 4"
                );
            }
            int padding = str.charAt(strLen - 1) == '='
                ? (str.charAt(strLen - 2) == '=' ? 2 : 1) 
                : 0;
            int strIndex = 0;
            int bytesIndex = 0;
            int words = (strLen >> 2);
            bytes = new byte[words * 3 - padding];
            // With padding, the last group is left out of this loop and decoded by the branches
            // below.
            for (int i = padding == 0 ? 0 : 1; i < words; i++) {
                int v0 = base64Value(str.charAt(strIndex++));
                int v1 = base64Value(str.charAt(strIndex++));
                int v2 = base64Value(str.charAt(strIndex++));
                int v3 = base64Value(str.charAt(strIndex++));
                int value = (v0 << 18) | (v1 << 12)
                    | (v2 << 6) | v3;
                bytes[bytesIndex++] = (byte) (value >> 16);
                bytes[bytesIndex++] = (byte) ((value >> 8) & 0xFF);
                bytes[bytesIndex++] = (byte) (value & 0xFF);
            }
            if (padding == 1) {
                int v0 = base64Value(str.charAt(strIndex++));
                int v1 = base64Value(str.charAt(strIndex++));
                int v2 = base64Value(str.charAt(strIndex++));
                int value = (v0 << 12) | (v1 << 6) | v2;
                // Three characters give 18 bits: the top 8 bits form the first byte and the next 8
                // the second, and the low 2 bits are padding. "TWE=" gives 0x13584, which yields
                // 0x4D and 0x61.
                bytes[bytesIndex++] = (byte) (value >> 10);
                bytes[bytesIndex++] = (byte) ((value >> 2) & 0xFF);
            } else if (padding == 2) {
                // Two characters give 12 bits, and the top 8 form the single byte: "TQ==" gives
                // 0x4D0 >> 4 = 0x4D.
                int v0 = base64Value(str.charAt(strIndex++));
                int v1 = base64Value(str.charAt(strIndex++));
                int value = (v0 << 6) | v1;
                bytes[bytesIndex++] = (byte) ((value >> 4) & 0xFF);
            }
        }
        return bytes;
    }

    private Codec() {
    }
}
