package nl.gallafen.train.z21;

import nl.gallafen.train.bytes.ByteFrame;

/**
 * A Z21 or XpressNet message: the header bytes in front, e.g. the two-byte Z21 LAN header, followed
 * by the data bytes. Serial XpressNet frames have no header, or a one-byte prefix.
 */
public final class Message extends ByteFrame
{
    /**
     * Copies the bytes, so the message does not share the reader's buffer.
     */
    public static Message fromBytes(byte[] buffer, int from, int size, int offset)
    {
        final byte[] bytes = new byte[size];
        System.arraycopy(buffer, from, bytes, 0, size);
        return new Message(bytes, offset);
    }

    private final int headerSize;

    private Message(byte[] bytes, int headerSize)
    {
        super(bytes);
        this.headerSize = headerSize;
    }

    @Override
    public int getHeaderSize()
    {
        return headerSize;
    }

    /**
     * Number of bytes in front of the XpressNet data; zero for a bare X-BUS message.
     */
    public int getPrefix()
    {
        return headerSize;
    }

    /**
     * The header bytes as a little-endian value, e.g. 0x40 for a Z21 LAN X-BUS message.
     */
    public int getHeaderCode()
    {
        int code = 0;
        for (int i = headerSize - 1; i >= 0; i--)
        {
            code = code << 8 | byteAt(i);
        }
        return code;
    }

    /**
     * The last byte, the XOR checksum of an XpressNet message.
     */
    public int getChecksum()
    {
        return byteFromEnd(0);
    }
}
