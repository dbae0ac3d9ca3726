/*
 * Messages are built in two ways. create makes outgoing frames whose data count must match the
 * type, and fromBuffer copies received frames that may start with prefix bytes. The offset records
 * that prefix length, so getType, byteAt, length2, getWord and copyTo2 all skip it. getByte uses
 * absolute indexes, which lets callers inspect the prefix itself.
 */
package nl.gallafen.train.xpressnet;

import nl.gallafen.io.ByteSliceBase;
import nl.gallafen.train.control.Checksums;

/**
 * A message to/from an XpressNet command station.
 *
 * A created message consists of the header byte, the data bytes and an XOR checksum over the header
 * and the data bytes.
 */
public final class Message extends ByteSliceBase {
    /**
     * Number of prefix bytes before the header. It is 0 for created messages.
     */
    private final int offset;

    public static final Message create(final MessageType type, final int... data) {
        final int dataLength = type.getDataLength();
        // E.g. OPERATIONS (0x21) needs exactly one data value and yields a 3-byte frame: header,
        // data, checksum.
        if (dataLength != data.length) {
            throw new IllegalArgumentException("Cannot create message of length " + dataLength + " for " + type.name());
        }

        // Create
        final byte[] buffer = new byte[1 + 1 + dataLength];
        buffer[0] = (byte) type.getCode();
        // Data
        for (int k = 0; k < dataLength; k++) {
            // Only the low 8 bits of each value are kept.
            buffer[1 + k] = (byte) data[k];
        }
        // Checksum.
        buffer[1 + dataLength] = Checksums.xorChecksum(buffer, 0, 1 + dataLength);
        return new Message(buffer);
    }

    /**
     * Copies length bytes starting at offset. leader becomes the message's offset, so the header
     * is read at index leader of the copy.
     */
    static final Message fromBuffer(final byte[] buffer, final int offset, final int length, final int leader) {
        final byte[] msg = new byte[length];
        for (int k = 0; k < length; k++) {
            msg[k] = buffer[offset + k];
        }
        return new Message(msg, leader);
    }

    private Message(final byte[] data) {
        this(data, 0);
    }

    private Message(final byte[] data, final int offset) {
        super(data);
        this.offset = offset;
    }

    public MessageType getType() {
        return MessageType.fromCode(this.getUnsignedByte(this.offset));
    }

    /**
     * Number of bytes excluding the offset.
     */
    @Override
    public int length2() {
        return super.length() - this.offset;
    }

    /**
     * Unsigned byte at an index relative to the offset.
     */
    @Override
    public int byteAt(final int offset) {
        return this.getUnsignedByte(this.offset + offset);
    }

    public int getWord(final int index) {
        // Big-endian: byteAt(index) is the high byte, e.g. 0x12 then 0x34 gives 0x1234.
        return this.byteAt(index) << 8 | this.byteAt(index + 1);
    }

    public void copyTo2(final int index, final byte[] buffer, final int offset, final int length) {
        super.copyTo(this.offset + index, buffer, offset, length);
    }

    public int getHeaderWord() {
        return this.getByteFromEnd(0);
    }

    public int getOffset() {
        return this.offset;
    }

    /**
     * Ignores the offset, unlike byteAt, so index 0 is the first prefix byte of a received frame.
     */
    public int getByte(final int index) {
        return this.getUnsignedByte(index);
    }

    @Override
    public String toString() {
        return this.describe(this.getType().name(), this.offset);
    }
}
