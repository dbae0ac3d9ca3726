/*
 * Builds and reads command-station frames. Byte 0 holds the type and byte 1 an XOR checksum. Most
 * types pack the data length into the top three bits of byte 0, with data starting at byte 2.
 * Types whose isSingleByte is true keep a length byte at 2, with data starting at 3. Readers tell
 * the forms apart by the low five bits of byte 0, where nonzero means the packed form; byteAt and
 * getWord index from the start of the data.
 */
package nl.gallafen.train.massoth;

import nl.gallafen.io.ByteSliceBase;
import nl.gallafen.train.control.Checksums;

public final class MassothMessage extends ByteSliceBase {

    public static final MassothMessage create(MessageType type, int... data) {

        boolean single = type.isSingleByte();
        // The packed form allows at most 7 data bytes, since its length field has three bits; the
        // other form allows up to 252.
        int maxSize = single ? 252 : 7;
        int dataSize = data.length;

        if (dataSize > maxSize) {
            throw new IllegalArgumentException("Message size to big " + dataSize);
        }
        int offset;
        byte[] buffer;
        if (single) {
            offset = 3;
            buffer = new byte[offset + dataSize];
            buffer[0] = (byte) type.getCode();
            buffer[2] = (byte) dataSize;
        } else {
            offset = 2;
            buffer = new byte[offset + dataSize];
            // Example: code 0x05 with two data bytes gives 2 << 5 | 5 = 0x45, which length2 reads
            // back as 2.
            buffer[0] = (byte) (dataSize << 5 | (type.getCode() & 0x1f));
        }

        for (int idx = 0; idx < dataSize; idx++) {
            buffer[offset + idx] = (byte) data[idx];
        }
        // Computed while byte 1 is still zero, so the checksum covers every other byte.
        buffer[1] = Checksums.xorChecksum(buffer, 0, buffer.length);
        return new MassothMessage(buffer);
    }

    public static final MassothMessage ofRange(byte[] buffer, int offset, int size) {
        byte[] data = new byte[size];
        for (int n = 0; n < size; n++) {
            data[n] = buffer[offset + n];
        }
        return new MassothMessage(data);
    }

    private MassothMessage(byte[] data) {
        super(data);
    }

    public MessageType getType() {
        return MessageType.fromCode(getUnsignedByte(0));
    }

    public int getDataOffset() {
        return (getUnsignedByte(0) & 0x1f) != 0 ? 2 : 3;
    }

    @Override
    public int length2() {
        int n = getUnsignedByte(0);
        return (n & 0x1f) != 0 ? n >>> 5 : getUnsignedByte(2);
    }

    @Override
    public int byteAt(int idx) {
        return getUnsignedByte(getDataOffset() + idx);
    }

    public final int getWord(int idx) {
        return getBigEndianShort(getDataOffset() + idx);
    }

    @Override
    public String toString() {
        return describe(getType().name(), 0);
    }
}
