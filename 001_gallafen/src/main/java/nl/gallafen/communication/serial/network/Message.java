/*
 * Builds and reads the binary messages exchanged with the serial server. Every message starts with
 * a two-byte header holding a type code and a port number, followed by data. The static factories
 * fill that header and then append integer arguments, raw bytes or a zero-terminated UTF-8 string.
 * The protected constructor instead wraps received bytes and recovers the type from the first
 * byte. The read, copy and write helpers take data-relative indexes and add the header size before
 * calling the inherited Packet accessors.
 */
package nl.gallafen.communication.serial.network;

import java.io.OutputStream;

import nl.gallafen.text.Encoding;
import nl.gallafen.train.data.Packet;

public final class Message extends Packet
{
    private static final int HEADER_SIZE = 2;
    private final MessageType type;

    public static Message create(MessageType type, int port)
    {
        byte[] bytes = new byte[HEADER_SIZE];
        bytes[0] = (byte)type.getCode();
        bytes[1] = (byte)port;
        return new Message(bytes, type);
    }

    public static Message createWithValues(MessageType command, int port, int... arguments)
    {
        int n = arguments.length;
        byte[] bytes = new byte[HEADER_SIZE + n];
        bytes[0] = (byte)command.getCode();
        bytes[1] = (byte)port;
        for (int i = 0; i < n; ++i)
            bytes[HEADER_SIZE + i] = (byte)arguments[i];
        return new Message(bytes, command);
    }

    public static Message createWithString(MessageType type, int port, int param, String string)
    {
        byte[] b = Encoding.UTF8.encode(string);
        int n = b.length;
        // The layout is header, param byte, string bytes, then a zero: "ab" gives six bytes, with
        // param at index 2, text at 3 and 4, and the zero at 5.
        byte[] bytes = new byte[HEADER_SIZE + 2 + n];
        bytes[0] = (byte)type.getCode();
        bytes[1] = (byte)port;
        bytes[HEADER_SIZE] = (byte)param;
        for (int i = 0; i < n; ++i)
            bytes[HEADER_SIZE + 1 + i] = b[i];
        bytes[HEADER_SIZE + 1 + n] = 0;
        return new Message(bytes, type);
    }

    public static Message createFromBytes(MessageType type, int port, byte[] array, int offset, int length)
    {
        byte[] bytes = new byte[HEADER_SIZE + length];
        bytes[0] = (byte)type.getCode();
        bytes[1] = (byte)port;
        System.arraycopy(array, offset, bytes, HEADER_SIZE, length);
        return new Message(bytes, type);
    }

    protected Message(byte[] bytes)
    {
        super(bytes);
        // The code byte is masked to 0..255 before lookup, and an empty array yields UNKNOWN
        // instead of failing.
        type = bytes.length > 0 ? MessageType.fromCode(bytes[0] & 0xff) : MessageType.UNKNOWN;
    }

    private Message(byte[] bytes, MessageType type)
    {
        super(bytes);
        this.type = type;
    }

    public MessageType getType()
    {
        return type;
    }

    public int getParam()
    {
        // Index 1 holds the port byte written by the factories.
        return getByte(1);
    }

    @Override
    public int getHeaderLength()
    {
        return HEADER_SIZE;
    }

    public int readShort(int position)
    {
        return getShort(HEADER_SIZE+position);
    }

    public int readInt(int index)
    {
        return getInt(HEADER_SIZE + index);
    }

    /**
     * Counts the bytes from header plus index up to the first zero, so data "ab" followed by a
     * zero gives 2 at index 0; with no terminator the rest of the message counts.
     */
    public int readStringLength(int index)
    {
        int size = getSize();
        int i = HEADER_SIZE + index;
        for (int j = i; j < size; ++j) {
            if (getByte(j) == 0) {
                return j - i;
            }
        }
        return size - i;
    }

    public String readStringAt(int index)
    {
        return readString(index, readStringLength(index));
    }

    public String readString(int index, int n)
    {
        // A zero or negative length returns an empty string without reading the buffer.
        if (n <= 0) {
            return "";
        }
        byte[] b = new byte[n];
        copyTo(index, b, 0, n);
        return Encoding.UTF8.decode(b);
    }

    public void copyTo(int index, byte[] array, int offset, int length)
    {
        copyBytes(HEADER_SIZE + index, array, offset, length);
    }

    public void writeTo(OutputStream stream, int index, int length)
    {
        writeBytes(stream, HEADER_SIZE + index, length);
    }

    public void  appendTo(StringBuilder buffer)
    {
        appendBytes(buffer, HEADER_SIZE, getDataLength(), " ");
    }

    @Override
    public String getTypeName()
    {
        return type.name();
    }
}
