/*
 * Builds fixed-width text rows and converts strings to single bytes for output. format lays out up
 * to columnCount values in columns of one width. encodeTo writes a string byte by byte into an
 * existing array.
 */
package nl.gallafen.train.control.xpressnet;

public class TextFormatter {

    private final int width;

    private final int     columnCount;

    public TextFormatter(int colWidth, int size) {
        width = colWidth;
        columnCount = size;
    }

    /**
     * Each value is cut to width or padded with spaces up to it. Values beyond columnCount are
     * ignored, and missing ones become blank columns, giving width times columnCount characters.
     * Example: width 4, 3 columns and values "ab", "abcdef" give "ab  abcd    ".
     */
    public String format(String... values) {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        int n = Math.min(columnCount, values.length);
        for (; i < n; i++) {
            String value = values[i];
            int len = value.length();
            int padding = width - len;
            if (padding < 0) {
                sb.append(value.substring(0, width));
            } else {
                sb.append(value);
                appendPadding(sb, padding, ' ');
            }
        }

        for (; i < columnCount; i++) {
            appendPadding(sb, width, ' ');
        }

        return sb.toString();
    }

    private void appendPadding(StringBuilder sb, int padding, char padChar) {
        for (int i = 0; i < padding; i++) {
            sb.append(padChar);
        }
    }

    /**
     * Copies at most end characters of input into dst, starting at offset; end caps the count and
     * is not an index into dst. Characters below 128 pass through as their own byte. The lowercase
     * umlauts and sharp s map to the listed bytes, the uppercase umlauts become plain A, O and U,
     * and any other character becomes '?'. dst must hold offset plus the copied length, or an
     * ArrayIndexOutOfBoundsException is thrown.
     */
    public static void encodeTo(String input, byte[] dst, int offset, int end) {
        int len = input.length();
        if (len > end) {
            len = end;
        }

        for (int i = 0; i < len; i++) {
            byte b;
            char c = input.charAt(i);
            if (c < 128) {
                b = (byte)c;
            } else {
                switch (c) {
                case '\u00e4':
                    b = (byte)0xe1;
                    break;
                case '\u00f6':
                    b = (byte)0xef;
                    break;
                case '\u00fc':
                    b = (byte)0xf5;
                    break;
                case '\u00c4':
                    b = 'A';
                    break;
                case '\u00d6':
                    b = 'O';
                    break;
                case '\u00dc':
                    b = 'U';
                    break;
                case '\u00df':
                    b = (byte)0xe2;
                    break;
                default:
                    b = (byte) '?';
                    break;
                }
            }
            dst[offset+i] = b;
        }
    }
}
