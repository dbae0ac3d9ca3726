/*
 * One Intel HEX record kept as its raw bytes: a length byte, a 16-bit big-endian address, a type
 * byte, the data and a checksum. Records come from parsing a ':'-prefixed hex line with the
 * checksum verified, from a data chunk with the checksum computed, or as the fixed end-of-file
 * record. The getters decode fields straight from the byte array.
 */
package nl.gallafen.util;

/**
A record from an Intel HEX file.
*/
public final class HexRecord {

    /**
     * Length 0, address 0, type 1 and checksum 0xFF, which is written as ":00000001FF".
     */
    public static HexRecord createEndOfFile() {
        final byte[] recBytes = new byte[5];
        recBytes[3] = 1;
        recBytes[4] = (byte) 0xFF;
        return new HexRecord(recBytes);
    }

    /**
    Parse data from hex line.
    **/
    public static HexRecord parse(String line) {
        if (line == null || !line.startsWith(PREFIX)) {
            return null;
        }
        // Codec.fromHex throws NumberFormatException on a non-hex character, and that exception is
        // not caught here.
        byte[] recBytes = Codec.fromHex(
                line.substring(PREFIX.length())
        );
        // A record shorter than five bytes, or too short to hold the data its length byte
        // claims, is rejected.
        if (recBytes.length < 5 || recBytes.length < 5 + (recBytes[0] & 0xFF)) {
            return null;
        }
        // The last byte is the stored checksum; it is compared with the checksum computed over
        // every byte before it.
        int recSize = recBytes.length - 1;
        int chkSum = computeChecksum(recBytes, recSize);
        int expSum = recBytes[recSize] & 0xFF;
        if (expSum != chkSum) {
            return null;
        }
        return new HexRecord(recBytes);
    }

    /**
    Construct hex record from data chunk.
    **/
    public static HexRecord create(
        int addr, byte[] buf, int offset, int len
    ) {
        // Data may not run past address 0xFFFF and the length must fit in one byte; either
        // violation gives null.
        if (len > 255 || (addr + len) > 65536) {
            return null;
        }
        byte[] recBytes = new byte[4 + len + 1];
        recBytes[0] = (byte) len;
        // The address is stored big-endian, high byte first, and the type is 0 for data.
        recBytes[1] = (byte) (addr >> 8);
        recBytes[2] = (byte) (addr & 0xFF);
        recBytes[3] = (byte) 0;
        System.arraycopy(buf, offset, recBytes, 4, len);
        recBytes[4 + len] = (byte) computeChecksum(
                recBytes,
                4 + len
        );
        return new HexRecord(recBytes);
    }

    /**
     * Two's complement of the low byte of the sum, so the sum of every byte including the checksum
     * is 0 mod 256: a sum of 1 gives 0xFF.
     */
    private static int computeChecksum(final byte[] bytes, int count) {
        int chkSum = 0;
        for (int i = 0; i < count; i++) {
            chkSum += (int) bytes[i] & 0xFF;
        }
        return ((chkSum ^ 0xFF) + 1) & 0xFF;
    }

    /**
     * Raw record bytes in file order, excluding the ':' prefix.
     */
    private final byte[] bytes;

    private HexRecord(final byte[] bytes) {
        this.bytes = bytes;
    }

    private int byteAt(int index) {
        return bytes[index] & 0xFF;
    }

    public int getLength() {
        return byteAt(0);
    }

    public int getAddress() {
        return (byteAt(1) << 8) | byteAt(2);
    }

    public int getType() {
        return byteAt(3);
    }

    public int dataAt(int index) {
        return byteAt(4 + index);
    }

    /**
     * Recomputed from the length, address, type and data bytes, not read from the stored checksum
     * byte.
     */
    public int getChecksum() {
        return computeChecksum(bytes, 4 + getLength());
    }

    /**
     * Returns -1 for non-data records, 0 when the address lies at or past the buffer's end, and
     * otherwise the number of bytes copied. That count is cut short when the data would run past
     * the buffer.
     */
    public int copyData(byte[] buf) {
        if (getType() != 0) {
            return -1;
        }
        int addr = getAddress();
        if (buf.length <= addr) {
            return 0;
        }
        int len = Math.min(
            getLength(),
            buf.length - addr
        );
        System.arraycopy(bytes, 4, buf, addr, len);
        return len;
    }

    /**
     * Hex digits are upper case, taken from Codec.hexChar.
     */
    public void appendTo(StringBuilder sb) {
        sb.append(PREFIX);
        Codec.appendHex(
            sb,
            bytes,
            0,
            bytes.length
        );
    }

    @Override
    public String toString() {
        final StringBuilder sb;
        sb = new StringBuilder(
                PREFIX.length() + bytes.length * 2
        );
        appendTo(sb);
        return sb.toString();
    }

    private static final String PREFIX = ":";
}
