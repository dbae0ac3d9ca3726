package nl.gallafen.train.xpressnet;

import java.nio.charset.StandardCharsets;

/**
 * The character encoding of the names the command station stores: one byte per character,
 * ISO-8859-1.
 */
public final class StringEncoding {

    private static final StringEncoding INSTANCE = new StringEncoding();

    private StringEncoding() {
    }

    public static StringEncoding getInstance() {
        return INSTANCE;
    }

    /**
     * Decodes length bytes from the offset.
     */
    public String decode(byte[] bytes, int offset, int length) {
        return new String(bytes, offset, length, StandardCharsets.ISO_8859_1);
    }

    /**
     * Encodes the string into the buffer from the offset, writing at most maxLength bytes; a
     * character that has no byte of its own is written as '?'.
     *
     * @return the number of bytes written
     */
    public int encode(String str, byte[] buf, int offset, int maxLength) {
        byte[] bytes = str.getBytes(StandardCharsets.ISO_8859_1);
        int count = Math.min(bytes.length, maxLength);
        System.arraycopy(bytes, 0, buf, offset, count);
        return count;
    }
}
