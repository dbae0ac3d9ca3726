package nl.gallafen.train.bidib;

/**
 * Table driven 8 bit CRCs. BIDIB is the reflected CRC-8 with polynomial 0x8C and initial value
 * 0 that BiDiB frames end with; a frame that includes its checksum computes to 0.
 */
public enum Crc8 {
    BIDIB(0x8C, 0);

    private final int[] table = new int[256];
    private final int initial;

    Crc8(final int polynomial, final int initial) {
        this.initial = initial;
        for (int i = 0; i < 256; i++) {
            int crc = i;
            for (int bit = 0; bit < 8; bit++) {
                crc = ((crc & 1) != 0) ? (crc >>> 1) ^ polynomial : crc >>> 1;
            }
            table[i] = crc;
        }
    }

    /**
     * Returns the value a checksum starts with.
     */
    public int initial() {
        return initial;
    }

    /**
     * Returns the table entry for the low 8 bits of the index.
     */
    public int lookup(final int index) {
        return table[index & 0xff];
    }

    /**
     * Computes the checksum of length bytes from offset.
     */
    public int compute(final byte[] data, final int offset, final int length) {
        int crc = initial;
        for (int i = offset; i < offset + length; i++) {
            crc = lookup(data[i] ^ crc);
        }
        return crc;
    }
}
