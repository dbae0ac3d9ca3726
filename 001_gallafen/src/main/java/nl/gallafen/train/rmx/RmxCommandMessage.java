package nl.gallafen.train.rmx;

import nl.gallafen.train.control.dcc.DccPacket;
import nl.gallafen.train.data.Packet;
import nl.gallafen.util.text.CodecFactory;
import nl.gallafen.util.text.StringCodec;

/**
 * RMX message: a command byte followed by the data bytes.
 */
public final class RmxCommandMessage extends Packet {
    private static StringCodec DEFAULT_CODEC = CodecFactory.create();

    private final RmxCommand command;

    public static RmxCommandMessage fromDcc(DccPacket packet, int cvIndex) {
        int packetLen = packet.getLength();

        if (packetLen < 2) {
            throw new IllegalArgumentException("Wrong DCC Message size " + packetLen);
        }

        if (packetLen > 5) {
            throw new IllegalArgumentException("Wrong DCC Message size " + packetLen);
        }

        RmxCommand command = RmxCommand.DIRECT;
        byte bytes[] = new byte[packetLen + 2];
        // The low bits hold the packet length minus 2, which is 0 to 3 for 2 to 5 bytes; bits 4
        // and 5 hold the low two CV index bits. For example, 3 bytes with CV 6 give 0x21.
        int lenAndCv = (packetLen - 2) | ((cvIndex & 0x3) << 4);

        bytes[0] = (byte) command.getCode();
        bytes[1] = (byte) lenAndCv;

        for (int i = 0; i < packetLen; ++i) {
            bytes[i + 2] = (byte) packet.getByteAt(i);
        }

        return new RmxCommandMessage(bytes, command);
    }

    public static RmxCommandMessage fromCommand(RmxCommand command, int... data) {
        final int dataCount = data.length;
        int messageLen = 1 + dataCount;

        // The whole message, including the command byte, must fit in 255 bytes, so at most 254
        // data values; each value is cut to its low 8 bits.
        if (messageLen > 0xff) {
            throw new IllegalArgumentException("Message size to big " + messageLen);
        }

        byte[] bytes = new byte[messageLen];

        bytes[0] = (byte) command.getCode();
        
        for (int i = 0; i < dataCount; ++i) {
            bytes[i + 1] = (byte) data[i];
        }

        return new RmxCommandMessage(bytes, command);
    }

    public static RmxCommandMessage fromCommandWithText(RmxCommand command, String text, int... data) {
        final int dataCount = data.length;
        int textLen = text.length();
        int messageLen = 1 + dataCount + textLen;

        if (messageLen > 0xff) {
            throw new IllegalArgumentException("Message size to big " + messageLen);
        }

        byte bytes[] = new byte[messageLen];

        bytes[0] = (byte) command.getCode();
    
        for (int i = 0; i < dataCount; ++i) {
            bytes[i + 1] = (byte) data[i];
        }

        // Text follows the data bytes; characters the codec cannot encode are written as '?'.
        DEFAULT_CODEC.encode(text, bytes, dataCount + 1, textLen, (byte) '?');

        return new RmxCommandMessage(bytes, command);
    }

    public static RmxCommandMessage copyOf(byte[] bytes, int offset, int length) {
        byte[] newBytes = new byte[length];

        for (int i = 0; i < length; ++i) {
            newBytes[i] = bytes[offset + i];
        }
        
        return new RmxCommandMessage(newBytes);
    }
    
    private RmxCommandMessage(byte[] bytes) {
        super(bytes);
    
        // This constructor takes the command from byte 0; an empty array gives UNKNOWN.
        this.command = bytes.length > 0 ? RmxCommand.fromCode(bytes[0] & 0xff) : RmxCommand.UNKNOWN;
    }

    private RmxCommandMessage(byte[] bytes, RmxCommand command) {
        super(bytes);
    
        this.command = command;
    }

    @Override
    public boolean isEmptyBroadcast() {
        return this.command.isBroadcast() && getDataLength() == 1 && getDataByte(0) == 0;
    }

    public RmxCommand getCommand() {
        return this.command;
    }

    /**
     * Data indexes exclude the command byte, so getByte(0) reads the second raw byte.
     */
    public int getDataLength() {
        return getSize() - 1;
    }

    @Override
    public int getHeaderLength() {
        return 1;
    }

    public int getByte(int index) {
        return unsignedByteAt(getHeaderLength() + index);
    }

    public void getBytes(int index, byte[] result, int offset, int length) {
        copyInto(getHeaderLength() + index, result, offset, length);
    }

    public String getText(int index, int len) {
        return readText(getHeaderLength() + index, len, DEFAULT_CODEC);
    }

    @Override
    public String getTypeName() {
        return this.command.name();
    }
}
