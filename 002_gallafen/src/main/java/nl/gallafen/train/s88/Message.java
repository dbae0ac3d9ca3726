package nl.gallafen.train.s88;

import nl.gallafen.text.Encoding;
import nl.gallafen.train.bytes.ByteData;
import nl.gallafen.train.export.ExportItem;

/**
 * Message of the S88 feedback device: the header byte, the command code and a value byte, then
 * the data. The value byte is the first argument of a request and the counter of an event.
 */
public final class Message extends ByteData implements ExportItem, nl.gallafen.train.export.Message {
    private static final int HEADER_SIZE = 3;

    /**
     * Arguments are cut to their low byte; without arguments the value byte is 0.
     */
    public static Message request(Command command, int... args) {
        final byte[] data = new byte[HEADER_SIZE + Math.max(0, args.length - 1)];
        data[0] = (byte) Header.REQUEST.getCode();
        data[1] = (byte) command.getCode();
        for (int i = 0; i < args.length; i++) {
            data[2 + i] = (byte) args[i];
        }
        return new Message(data);
    }

    private final Header header;
    private final Command command;

    /**
     * The bytes are kept without copying; at least the header byte and the command code are
     * needed.
     */
    public Message(byte[] data) {
        super(data);
        this.header = Header.of(data[0] & 0xFF);
        this.command = Command.of(data[1] & 0xFF);
    }

    public Header getHeader() {
        return header;
    }

    public Command getCommand() {
        return command;
    }

    /**
     * The counter of an event, 0 to 255; a message without value byte gives 0.
     */
    public int getCounter() {
        return length() > 2 ? byteAt(2) : 0;
    }

    /**
     * A reply answers the request with the same command and value byte.
     */
    public boolean isReplyTo(Message request) {
        return header.isReply() && command == request.command && getCounter() == request.getCounter();
    }

    public boolean isEvent() {
        return header == Header.EVENT;
    }

    /**
     * Number of data bytes after the header.
     */
    public int size() {
        return Math.max(0, length() - HEADER_SIZE);
    }

    /**
     * The data byte at the index, 0 to 255.
     */
    public int readByte(int index) {
        return byteAt(HEADER_SIZE + index);
    }

    /**
     * The 16-bit word at the index of the data, low byte first.
     */
    public int readWord(int index) {
        return readShortLE(HEADER_SIZE + index);
    }

    /**
     * The 32-bit word at the index of the data.
     */
    public int readDword(int index) {
        return readIntBE(HEADER_SIZE + index);
    }

    /**
     * The text at the index of the data: a length byte, then that many Latin-1 bytes.
     */
    public String readString(int index) {
        int offset = HEADER_SIZE + index;
        final int length = byteAt(offset++);
        return length == 0 ? "" : decodeString(offset, length, Encoding.LATIN1);
    }

    @Override
    public String describe() {
        return header.name() + ':' + command.name();
    }
}
