/*
 * Builds and reads the device's binary frames: a start byte 2, a version byte 1, a 16-bit
 * sequence, payload length and type, the payload from offset 8, and a 4-byte checksum over all
 * bytes before it. The top two bits of the type field are flags: 0x8000 marks an ack, 0x4000 a
 * message that expects no ack, and neither an event. The low 14 bits select the Command. Outgoing
 * messages take sequence numbers from one shared counter, and a reply copies the sequence of the
 * message it answers so that isAckFor can pair them.
 */
package nl.gallafen.train.accessory.gbm16;

import java.util.concurrent.atomic.AtomicInteger;

import nl.gallafen.text.Encoding;
import nl.gallafen.train.accessory.AbstractMessage;
import nl.gallafen.train.bytes.ByteWriter;
import nl.gallafen.util.Checksum;

public final class DeviceMessage extends AbstractMessage {

    private static final int SEQUENCE_OFFSET = 2;
    private static final int LENGTH_OFFSET = 4;
    private static final int TYPE_OFFSET = 6;
    private static final int PAYLOAD_OFFSET = 8;
    
    private static final int FLAG_MASK = 0xC000;
    /**
     * Equals 0x3FFF, the command bits left after clearing both flags.
     */
    private static final int FLAG_CLEAR_MASK = 0xFFFF & ~FLAG_MASK;
    private static final int NO_FLAGS = 0x0000;
    /**
     * Compared against the high byte of the type field only, so it is 0x80 rather than 0x8000.
     */
    private static final int ACK_FLAG = 0x0080;

    /**
     * Shared by all messages. writeShort keeps only the low 16 bits, so sequence 65536 is written
     * as 0.
     */
    private static AtomicInteger sequenceCounter = new AtomicInteger(1);

    private static int nextSequence() {
        return sequenceCounter.getAndIncrement();
    }

    public static DeviceMessage create(final Command cmd) {
        return create(cmd, null);
    }

    public static DeviceMessage create(final Command cmd, final ByteWriter out) {
        int flags = cmd.getCode();
        if (!cmd.isAcked()) {
            // With this bit set, DeviceLink.transact returns without waiting.
            flags |= 1 << 14;
        }
        return build(flags, nextSequence(), out);
    }

    private static DeviceMessage build(final int flags, final int seq, final ByteWriter out) {
        final int size = (out != null) ? out.size() : 0;
        // 8 header bytes, the payload and 4 checksum bytes; a message with no payload is 12 bytes
        // long.
        final byte[] bytes = new byte[PAYLOAD_OFFSET + size + 4];
        int pos = 0;

        bytes[pos++] = 2; // Start
        bytes[pos++] = 1; // Version

        pos = writeShort(bytes, pos, seq);
        pos = writeShort(bytes, pos, size);
        pos = writeShort(bytes, pos, flags);

        if (size > 0) {
            out.copyTo(bytes, pos);
            pos += size;
        }

        // The checksum covers the start byte through the payload and is written big-endian like
        // every header field.
        pos = writeInt(bytes, pos, Checksum.compute(bytes, 0, pos));
        assert pos == bytes.length;

        return new DeviceMessage(bytes);
    }

    private static int writeShort(final byte[] bytes, int pos, final int value) {
        bytes[pos++] = (byte) (value >>> 8);
        bytes[pos++] = (byte) value;
        return pos;
    }

    private static int writeInt(final byte[] bytes, int pos, final int value) {
        bytes[pos++] = (byte) (value >>> 24);
        bytes[pos++] = (byte) (value >>> 16);
        bytes[pos++] = (byte) (value >>> 8);
        bytes[pos++] = (byte) value;
        return pos;
    }

    public static DeviceMessage wrap(final byte[] bytes, final int offset, final int length) {
        // Copies the frame so the message does not share the decoder's buffer.
        final byte[] data = new byte[length];
        for (int i = 0; i < length; i++) {
            data[i] = bytes[offset + i];
        }
        return new DeviceMessage(data);
    }

    private DeviceMessage(final byte[] bytes) {
        super(bytes);
    }

    public int getStartMarker() {
        return readUnsignedByteAt(0);
    }

    public int getProtocolVersion() {
        return readUnsignedByteAt(1);
    }

    public int getSequence() {
        return readShortAt(SEQUENCE_OFFSET);
    }

    public int getRawType() {
        return readShortAt(TYPE_OFFSET) & FLAG_CLEAR_MASK;
    }

    public Command getCommand() {
        return Command.fromCode(getRawType());
    }

    // The two flag bits in the high byte of the type field.
    private int flagBits() {
        // 0x80 means an ack, 0x40 a no-ack message and 0x00 an event; 0xC0 matches none of these.
        return readUnsignedByteAt(TYPE_OFFSET) & 0xC0;
    }

    public boolean isAck() {
        return flagBits() == ACK_FLAG;
    }

    public boolean isEvent() {
        return flagBits() == NO_FLAGS;
    }

    public boolean isAckFor(final DeviceMessage request) {
        return isAck() && (this.getSequence() == request.getSequence());
    }

    // Getters:
    @Override
    public int getPayloadLength() {
        return readShortAt(LENGTH_OFFSET);
    }

    @Override
    public int getHeaderSize() {
        return PAYLOAD_OFFSET;
    }

    // Accessors after the header:
    public int readShort(final int pos) {
        return readShortAt(PAYLOAD_OFFSET + pos);
    }

    public int readByte(final int pos) {
        return readByteAt(PAYLOAD_OFFSET + pos);
    }

    public int readUnsignedByte(final int pos) {
        return readUnsignedByteAt(PAYLOAD_OFFSET + pos);
    }

    /**
     * Little-endian over length bytes: bytes 0x34, 0x12 with length 2 give 0x1234, and length 0
     * gives 0.
     */
    public int readInt(final int pos, final int length) {
        int value = 0;
        for (int i = length - 1; i >= 0; --i) {
            final int b = readUnsignedByteAt(PAYLOAD_OFFSET + pos + i);
            value = (value << 8) | b;
        }
        return value;
    }

    public int readUnsigned(final int pos) {
        return readUnsignedShortAt(PAYLOAD_OFFSET + pos);
    }

    public String readString(final int pos, final int length) {
        if (length > 0) {
            return readTextAt(PAYLOAD_OFFSET + pos, length, Encoding.LATIN1);
        }
        return "";
    }

    /**
     * A two-byte length at pos, then that many Latin-1 bytes.
     */
    public String readStringAt(final int pos) {
        return readString(pos + 2, readUnsigned(pos));
    }

    public DeviceMessage emptyAck() {
        return withPayload((ByteWriter) null);
    }

    public DeviceMessage withPayload(final ByteWriter out) {
        // getRawType drops the no-ack bit, so a reply is always a plain ack (0x8000) with the
        // original sequence and command.
        return build(getRawType() | 0x8000, getSequence(), out);
    }

    // Utility:
    @Override
    public String getCommandName() {
        return getCommand().name();
    }
}
