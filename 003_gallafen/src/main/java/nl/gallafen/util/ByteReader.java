/*
 * Reads big-endian values from a byte array at a given offset, building every wider type from
 * unsigned bytes so sign bits do not spread between fields. Nothing here checks bounds, so an
 * index too close to the end fails with the array's own exception.
 */
package nl.gallafen.util;

public class ByteReader {

    private ByteReader() {
        /* empty */
    }

    public static int readUnsignedByte(byte[] buffer, int index) {
        // The mask turns a signed byte such as -1 into 255.
        return (int) buffer[index] & 255;
    }

    public static final boolean readBoolean(byte[] buffer, int index) {
        int codeOrByte = readUnsignedByte(buffer, index);
        return codeOrByte != 0;
    }

    public static final byte readByte(byte[] buffer, int index) {
        return (byte) readUnsignedByte(buffer, index);
    }

    public static final short readShort(byte[] buffer, int index) {
        int b1 = readUnsignedByte(buffer, index);
        int b0 = readUnsignedByte(buffer, index + 1);
        // Bytes 0x12, 0x34 give 0x1234; the short cast keeps only the low 16 bits, so 0xFF, 0xFF
        // gives -1.
        return (short) (b1 << 8 | b0);
    }

    public static final char readChar(byte[] buffer, int index) {
        int b1 = readUnsignedByte(buffer, index);
        int b0 = readUnsignedByte(buffer, index + 1);
        return (char) (b1 << 8 | b0);
    }

    public static final int readInt(byte[] buffer, int index) {
        int b3 = readUnsignedByte(buffer, index);
        int b2 = readUnsignedByte(buffer, index + 1);
        int b1 = readUnsignedByte(buffer, index + 2);
        int b0 = readUnsignedByte(buffer, index + 3);
        return b3 << 24 | b2 << 16 | b1 << 8 | b0;
    }

    public static final long readLong(byte[] buffer, int index) {
        long b1 = readInt(buffer, index);
        long b0 = readInt(buffer, index + 4);
        // Both halves are masked to 32 bits because widening int to long sign-extends, which would
        // otherwise fill the high word with ones whenever the low word is negative.
        return (b1 & 0xffffffffL) << 32 | (b0 & 0xffffffffL);
    }

}
