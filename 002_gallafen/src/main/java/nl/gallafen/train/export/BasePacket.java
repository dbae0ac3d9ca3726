package nl.gallafen.train.export;

import nl.gallafen.util.Codec;

/**
 * A packet of a station protocol as its payload bytes, read by offset. Words are little-endian.
 */
public abstract class BasePacket extends nl.gallafen.io.ByteMessage {

    protected BasePacket(final byte[] data) {
        super(data);
    }

    /**
     * @return the number of payload bytes
     */
    public final int size() {
        return length();
    }

    public final int unsignedByteAt(final int offset) {
        return getUnsignedByte(offset);
    }

    /**
     * @return the little-endian 16-bit value at the offset: bytes 0x34, 0x12 give 0x1234
     */
    protected final int readByte(final int offset) {
        return getLittleEndianShort(offset);
    }

    /**
     * @return the little-endian 32-bit value at the offset: bytes 0x78, 0x56, 0x34, 0x12 give 0x12345678
     */
    protected final int readWord(final int offset) {
        return getLittleEndianShort(offset) | getLittleEndianShort(offset + 2) << 16;
    }

    /**
     * Appends the payload bytes from the offset on as hex, separated by spaces.
     */
    protected final void appendData(final StringBuilder builder, final int offset) {
        for (int i = offset; i < length(); i++) {
            if (i > offset) {
                builder.append(' ');
            }
            Codec.appendHexByte(builder, getUnsignedByte(i));
        }
    }
}
