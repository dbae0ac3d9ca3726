/*
 * An RMX message as bytes: byte 0 is the type code and the rest is data, so data index 0 is frame
 * byte 1. Factories build outgoing messages with a given type, while copyOf wraps received bytes
 * and takes the type from their first byte.
 */
package nl.gallafen.train.rmx;

import nl.gallafen.train.dcc2.DccPacket;
import nl.gallafen.train.bytes.ByteFrame;
import nl.gallafen.util.codec.Codec;
import nl.gallafen.util.codec.CodecRegistry;

public final class RmxMessage extends ByteFrame {
    private static Codec encoder = CodecRegistry.getDefault();
    private final MessageType type;


    public static RmxMessage fromDccBytes(final DccPacket packet, final int channel) {
        final int size = packet.size();
        // A DIRECT message holds 2 to 5 DCC bytes, after a type byte and a code byte.
        if (size < 2 || size > 5) {
            throw new IllegalArgumentException("Wrong DCC Message size " + size);
        }
        final MessageType type = MessageType.DIRECT;
        final byte[] bytes = new byte[size + 2];
        // The low bits hold the DCC length minus 2 and bits 4..5 the channel: a 3-byte packet on
        // channel 1 gives 1 | 0x10 = 0x11.
        final int code = (size - 2) | ((channel & 0x03) << 4);
        bytes[0] = (byte) type.getCode();
        bytes[1] = (byte) code;
        for (int index = 0; index < size; ++index) {
            bytes[index + 2] = (byte) packet.getByte(index);
        }
        return new RmxMessage(bytes, type);
    }

    public static RmxMessage of(final MessageType type, final int... data) {
        // One byte per data value plus the type byte, at most 255 in all; values above 255 keep
        // only their low 8 bits.
        final int size = data.length + 1;
        if (size > 0xff) {
            throw new IllegalArgumentException("Message size to big " + size);
        }

        final byte[] bytes = new byte[size];
        bytes[0] = (byte) type.getCode();
        for (int index = 0; index < data.length; ++index) {
            bytes[1 + index] = (byte) data[index];
        }
        return new RmxMessage(bytes, type);
    }

    public static RmxMessage ofWithText(final MessageType type, final String text, final int... data) {
        // One byte is reserved per text character, written after the data values by the shared
        // codec.
        final int count = data.length + text.length();
        final int size = 1 + count;
        if (size > 0xff) {
            throw new IllegalArgumentException("Message size to big " + size);
        }
        final byte[] bytes = new byte[size];
        bytes[0] = (byte) type.getCode();
        for (int index = 0; index < data.length; ++index) {
            bytes[1 + index] = (byte) data[index];
        }
        encoder.encodeInto(text, bytes, 1 + data.length, text.length(), (byte) '?');
        return new RmxMessage(bytes, type);
    }

    public static RmxMessage copyOf(final byte[] source, final int offset, final int size) {
        final byte[] bytes = new byte[size];
        for (int index = 0; index < size; ++index) {
            bytes[index] = source[offset + index];
        }
        return new RmxMessage(bytes);
    }

    private RmxMessage(final byte[] bytes) {
        super(bytes);
        // An empty array has no type byte, so its type is UNKNOWN.
        type = bytes.length > 0 ? MessageType.fromCode(0xFF & bytes[0]) : MessageType.UNKNOWN;
    }

    private RmxMessage(final byte[] bytes, final MessageType type) {
        super(bytes);
        this.type = type;
    }

    @Override
    public boolean isEmpty() {
        // Empty means an ACK carrying a single data byte of 0.
        return type.isAck() && getDataSize() == 1 && getValueAt(0) == 0;
    }

    public MessageType getType() {
        return type;
    }

    public int getDataSize() {
        return length() - 1;
    }

    @Override
    public int getHeaderSize() {
        return 1;
    }

    public int getDataByte(final int index) {
        // Data indexes skip the one-byte type header.
        return byteAt(getHeaderSize() + index);
    }

    /**
     * @return the two-byte word (high byte first) at the index within the data
     */
    public int getWord(final int index) {
        return readByte(getHeaderSize() + index);
    }

    public void getBytes(final int offset, final byte[] target, final int targetOffset, final int length) {
        // offset counts from the first data byte, not the type byte.
        copyOut(getHeaderSize() + offset, target, targetOffset, length);
    }

    public String getText(final int index, final int size) {
        return decodeWith(getHeaderSize() + index, size, encoder);
    }

    @Override
    public String describe() {
        return type.name();
    }
}
