package nl.gallafen.train.z21;

import nl.gallafen.text.Encoding;
import nl.gallafen.train.bytes.ByteFrame;
import nl.gallafen.train.comm.LnMessage;
import nl.gallafen.train.control.Checksum;
import nl.gallafen.train.decoder.Opcode;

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

    /**
     * Bare XpressNet message: operation code, parameters and the XOR checksum over both.
     */
    public static Message create(Opcode type, int... parameters)
    {
        return create(type, new byte[0], parameters);
    }

    /**
     * XpressNet message behind the two-byte request prefix 0xFF 0xFE; the checksum skips the prefix.
     */
    public static Message createV2(Opcode type, int... parameters)
    {
        return create(type, new byte[] { (byte) 0xFF, (byte) 0xFE }, parameters);
    }

    /**
     * XpressNet message in a Z21 LAN X-BUS frame: the header 0x40 0x00 in front, the checksum skips it.
     */
    public static Message correlationKey(Opcode type, int... parameters)
    {
        final int code = CommandCode.XBUS.getCode();
        return create(type, new byte[] { (byte) code, (byte) (code >>> 8) }, parameters);
    }

    /**
     * Z21 LAN message: the command code as a little-endian word, then the data bytes.
     */
    public static Message create(CommandCode code, int... data)
    {
        final byte[] bytes = new byte[2 + data.length];
        bytes[0] = (byte) code.getCode();
        bytes[1] = (byte) (code.getCode() >>> 8);
        for (int i = 0; i < data.length; i++)
        {
            bytes[2 + i] = (byte) data[i];
        }
        return new Message(bytes, 2);
    }

    /**
     * Z21 LAN message that passes a LocoNet message on to the LocoNet bus of the device.
     */
    public static Message wrapLocoNet(LnMessage message)
    {
        final int[] data = new int[message.length()];
        for (int i = 0; i < data.length; i++)
        {
            data[i] = message.byteAt(i);
        }
        return create(CommandCode.LOCONET_LAN, data);
    }

    /**
     * Z21 LAN message with one little-endian 16-bit value.
     */
    public static Message createWithWord(CommandCode code, int value)
    {
        return create(code, value, value >>> 8);
    }

    /**
     * Z21 LAN message with one little-endian 32-bit value.
     */
    public static Message createWithInt(CommandCode code, int value)
    {
        return create(code, value, value >>> 8, value >>> 16, value >>> 24);
    }

    /**
     * XpressNet message in a Z21 LAN X-BUS frame.
     */
    public static Message createXBus(Opcode type, int... parameters)
    {
        return correlationKey(type, parameters);
    }

    /**
     * XpressNet message on the serial link: the X-BUS command byte 0x00 in front, the checksum
     * skips it.
     */
    public static Message getType(Opcode type, int... parameters)
    {
        return create(type, new byte[] { (byte) XbusCommand.XBUS.getCode() }, parameters);
    }

    /**
     * Command of the serial link: its code, its second byte (whose low nibble counts the values),
     * the values and the XOR checksum over all but the code.
     */
    public static Message fromCommand(XbusCommand command, int... values)
    {
        final byte[] bytes = new byte[values.length + 3];
        bytes[0] = (byte) command.getCode();
        bytes[1] = (byte) command.getParameter();
        for (int i = 0; i < values.length; i++)
        {
            bytes[2 + i] = (byte) values[i];
        }
        bytes[bytes.length - 1] = Checksum.xorChecksum(bytes, 1, values.length + 1);
        return new Message(bytes, 1);
    }

    private static Message create(Opcode type, byte[] prefix, int[] parameters)
    {
        // A negative length marks a variable length type, which takes any count.
        if (type.getLength() >= 0 && type.getLength() != parameters.length)
        {
            throw new IllegalArgumentException("Cannot create message of length " + type.getLength()
                    + " for " + type.name());
        }

        final byte[] bytes = new byte[prefix.length + parameters.length + 2];
        System.arraycopy(prefix, 0, bytes, 0, prefix.length);
        bytes[prefix.length] = (byte) type.getCode();
        for (int i = 0; i < parameters.length; i++)
        {
            bytes[prefix.length + 1 + i] = (byte) parameters[i];
        }
        bytes[bytes.length - 1] = Checksum.xorChecksum(bytes, prefix.length, parameters.length + 1);
        return new Message(bytes, prefix.length);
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

    /**
     * The operation code, the first byte after the header; VENDOR for a message of header bytes only.
     */
    public Opcode getType()
    {
        return getPayloadLength() > 0 ? Opcode.fromCode(getValueAt(0)) : Opcode.VENDOR;
    }

    /**
     * A STATUS reply with 0x81 in the byte after the operation code: the station is busy, send the request again.
     */
    public boolean shouldRetry()
    {
        return getType() == Opcode.STATUS && getPayloadLength() > 1 && getValueAt(1) == 0x81;
    }

    /**
     * Little-endian 16-bit value at the given index after the header, the order of the Z21 LAN data.
     */
    public int getWord(int i)
    {
        return readShortLE(getHeaderSize() + i);
    }

    /**
     * Big-endian 16-bit value at the given index after the header, e.g. an XpressNet address.
     */
    public int getBigEndianWord(int i)
    {
        return readShortBE(getHeaderSize() + i);
    }

    /**
     * Little-endian 32-bit value at the given index after the header.
     */
    public int getInt(int i)
    {
        return readIntLE(getHeaderSize() + i);
    }

    /**
     * Latin-1 text from the given index after the header up to a zero byte or the end.
     */
    public String getString(int i)
    {
        final int start = getHeaderSize() + i;
        return decodeString(start, zeroTerminatedLength(start, length()), Encoding.LATIN1);
    }
}
