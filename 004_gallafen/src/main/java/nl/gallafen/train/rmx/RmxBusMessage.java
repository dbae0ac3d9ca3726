package nl.gallafen.train.rmx;

import nl.gallafen.common.codec.Codecs;
import nl.gallafen.common.codec.StringCodec;
import nl.gallafen.io.ByteMessage;
import nl.gallafen.train.control.Checksums;

public final class RmxBusMessage extends ByteMessage {
    
    /**
     * Frame layout: start byte, total length, type code, data, then an XOR checksum; e.g. two data
     * bytes give a 6-byte frame with length byte 6.
     */
    public static final RmxBusMessage createMessage (MessageType type, int... b)
    {
        int dataSize = b.length;
        int totalSize = 4 + dataSize;
        // The length travels in one byte, so a frame may hold at most 251 data bytes.
        if (totalSize > 0xff) {
            throw new IllegalArgumentException("Message size to big " + totalSize);
        }
        byte[] rmxBytes = new byte[totalSize];
        rmxBytes[0] = (byte) 0x7d;
        rmxBytes[1] = (byte) totalSize;
        rmxBytes[2] = (byte) type.getCode();
        for (int i = 0; i < dataSize; i++) {
            rmxBytes[3 + i] = (byte) b[i];
        }
        // The checksum byte makes the XOR of the whole frame zero, which is what the reader
        // checks.
        rmxBytes[totalSize - 1] = Checksums.xorChecksum(rmxBytes, 0, totalSize - 1);
        return new RmxBusMessage(rmxBytes);
    }

    private static StringCodec encoder = Codecs.defaultCodec();

    /**
     * The string is placed after the int data and counts toward the one-byte length limit.
     */
    public static final RmxBusMessage createMessage (MessageType type, String s, int... b)
    {
        int dataSize = b.length;
        int sSize = s.length();
        int totalSize = 4 + dataSize + sSize;
        if (totalSize > 0xff) {
            throw new IllegalArgumentException("Message size to big " + totalSize);
        }
        byte[] rmxBytes = new byte[totalSize];
        rmxBytes[0] = (byte) 0x7d;
        rmxBytes[1] = (byte) totalSize;
        rmxBytes[2] = (byte) type.getCode();
        for (int i = 0; i < dataSize; i++) {
            rmxBytes[3 + i] = (byte) b[i];
        }
        // sSize is the character count, so the string must encode to one byte per character to
        // fit.
        encoder.encode(s, rmxBytes, 3 + dataSize, sSize);
        rmxBytes[totalSize - 1] = Checksums.xorChecksum(rmxBytes, 0, totalSize - 1);
        return new RmxBusMessage(rmxBytes);
    }

    /**
     * Copies size bytes from offset; the source array is not kept.
     */
    public static final RmxBusMessage fromBytes (byte[] b, int offset, int size)
    {
        byte[] rmxBytes = new byte[size];
        for (int i = 0; i < size; i++) {
            rmxBytes[i] = b[i + offset];
        }
        return new RmxBusMessage(rmxBytes);
    }

    private RmxBusMessage (byte[] bytes)
    {
        super(bytes);
    }

    public MessageType getType ()
    {
        return MessageType.fromCode(getUnsignedByte(2));
    }

    public int getDataLength ()
    {
        // Subtracts the start, length, type and checksum bytes.
        return getUnsignedByte(1) - 4;
    }

    public int getDataOffset ()
    {
        return 3;
    }

    public int getByte (int offset)
    {
        return getUnsignedByte(getDataOffset() + offset);
    }

    public int getUnsignedByte2 (int offset)
    {
        // Reads two bytes big-endian starting at the given data offset.
        return getBigEndianShort(getDataOffset() + offset);
    }

    public void copyDataTo (int offset, byte[] target, int targetOffset, int size)
    {
        copyTo(getDataOffset() + offset, target, targetOffset, size);
    }

    public String getString (int offset, int size)
    {
        return decodeWith(getDataOffset() + offset, size, encoder);
    }

    @Override
    public String toString ()
    {
        return describe(getType().name(), 0);
    }
}
