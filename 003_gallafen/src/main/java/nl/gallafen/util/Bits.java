package nl.gallafen.util;

/**
 * Provides static methods for computing bit population count (weight)
 * and reverse bits (mirror) for <code>int</code> (32 bit), and <code>short</code>
 * values (16 bit).
 */
public final class Bits {

    private static final int BYTE_MASK = 0xFF;

    private static final byte[] BIT_COUNT_TABLE = new byte[256];

    private static final byte[] REVERSE_TABLE = new byte[256];

    static {
        // Builds lookup tables for every byte: the number of set bits and the bit-reversed value.
        for (int i = 0; i < 256; ++i) {
            int bitCount = 0;
            int reverse = 0;
            int mask = 0x80;
            for (int bitIndex = 0; bitIndex < 8; bitIndex++) {
                if ((i & mask) != 0) {
                    bitCount++;
                    // Bit 7-k of i becomes bit k of reverse; for example 0x01 becomes 0x80.
                    reverse |= (1 << bitIndex);
                }
                mask >>>= 1;
            }
            BIT_COUNT_TABLE[i] = (byte) bitCount;
            REVERSE_TABLE[i] = (byte) reverse;
        }
    }
    
    private static final int bitCountOfByte(int value) {
        // Masking the index keeps only the low 8 bits, so any int is a valid index; masking the
        // result makes the stored byte unsigned.
        return BIT_COUNT_TABLE[value & BYTE_MASK] & BYTE_MASK;
    }

    private static final int reverseOfByte(int value) {
        return REVERSE_TABLE[value & BYTE_MASK] & BYTE_MASK;
    }

    /**
     * Computes the bitcount of the low 8 bits (0-7) of the given <code>value</code>.
     * @param value An <code>int</code> or <code>short</code> parameter.
     * @return The bitcount between 0 and 8 for a given parameter.
     */
    public static int bitCount8(int value) {
        return bitCountOfByte(value);
    }
     
    /**
     * Computes the bitcount of the low 16 bits (0-15) of the given <code>value</code>.
     * @param value An <code>int</code> or <code>short</code> parameter.
     * @return The bitcount between 0 and 16 for a given parameter.
     */
    public static int bitCount16(int value) {
        // Only the low two bytes are counted; higher bits are ignored by the byte mask.
        return (bitCountOfByte(value))
                + (bitCountOfByte(value >>> 8));
    }

    /**
     * Computes the bitcount of the low 32 bits (0-31) of the given <code>value</code>.
     * @param value An <code>int</code> or <code>short</code> parameter.
     * @return The bitcount between 0 and 32 for a given parameter.
     */
    public static int bitCount32(int value) {
        return (bitCountOfByte(value))
                + (bitCountOfByte(value >>> 8))
                + (bitCountOfByte(value >>> 16))
                + (bitCountOfByte(value >>> 24));
    }

    /**
     * Bit reverses the low 8 bits (0-7) of the given <code>value</code>.
     * <p>
     * Note that the high 24 bits of the <code>value</code> are ignored.
     * </p>
     * @param value An <code>int</code> or <code>short</code> parameter.
     * @return The reversed <code>int</code> parameter.
     */
    public static int reverseBits8(int value) {
        return reverseOfByte(value);
    }

    /**
     * Bit reverses the low 16 bits (0-15) of the given <code>value</code>.
     * <p>
     * Note that the high 16 bits of the <code>value</code> are ignored.
     * </p>
     * @param value An <code>int</code> or <code>short</code> parameter.
     * @return The reversed <code>int</code> parameter.
     */
    public static int reverseBits16(int value) {
        // The bytes swap places and each is reversed: 0x0001 becomes 0x8000.
        return (reverseOfByte(value) << 8)
                | reverseOfByte(value >>> 8);
    }
    
    /**
     * Bit reverses all 32 bits (0-31) of the given <code>value</code>.
     * @param value An <code>int</code> or <code>short</code> parameter.
     * @return The reversed <code>int</code> parameter.
     */
    public static int reverseBits32(int value) {
        // Reverses each byte and swaps byte order, so bit 0 ends up at bit 31.
        return (reverseOfByte(value) << 24)
                | (reverseOfByte(value >>> 8) << 16)
                | (reverseOfByte(value >>> 16) << 8)
                | reverseOfByte(value >>> 24);
    }

    private Bits() {
    }

}
