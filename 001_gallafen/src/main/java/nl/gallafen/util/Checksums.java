package nl.gallafen.util;

/**
 * Checksums over a range of a byte array.
 */
public final class Checksums {

    private Checksums() {
    }

    /**
     * XOR of the unsigned bytes from start, for length bytes; 0 for an empty range.
     */
    public static int xorOf(byte[] b, int start, int length) {
        int cs = 0;
        for (int i = 0; i < length; i++) {
            cs ^= b[start + i] & 0xFF;
        }
        return cs;
    }
}
