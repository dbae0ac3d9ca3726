package nl.gallafen.train.xpressnet;

import nl.gallafen.text.Encoding;
import nl.gallafen.train.control.Checksum;
import nl.gallafen.train.comm.LnMessage;
import nl.gallafen.train.data.Packet;
import nl.gallafen.train.decoder.Opcode;
import nl.gallafen.train.decoder.Opcode2;
import nl.gallafen.train.z21.XbusCommand;

/**
 * A message which can be sent to an station which execute the
 * XpressNet protocol.
 *
 * <p>
 * The payload of a message starts behind an optional prefix or header,
 * the offset of which is given by {@link #getHeaderLength()}.
 */
public final class XpressNetMessage extends Packet {

    /**
     * Opcode.VENDOR is used for messages that carry no opcode byte.
     */
    private final Opcode type;
    /**
     * Index of the first payload byte after any prefix or header; all payload accessors add it.
     */
    private final int payloadOffset;

    /**
     * Creates a message with the provided prefix (one or two bytes),
     * followed by data bytes (result is prefix, data..., checksum).
     *
     * <p>
     * If the prefix carries an opcode, the first value determines the
     * opcode of the message.
     *
     * @param prefix the optional prefix definition within this message
     * @param values values (i.e., payload bytes) which allow us to determine the command
     * @return a new message with given prefix and payload
     */
    public static XpressNetMessage createTypedMessage(XbusCommand prefix, int... values) {
        int num = values.length;
        int numPrefixBytes = prefix.getParameterLength();
        // For example, a one-byte prefix with two values gives 1 + 2 + 1 = 4 bytes.
        int len = numPrefixBytes + num + 1;
        byte[] payload = new byte[len];
        payload[0] = (byte) prefix.getCode();
        if (numPrefixBytes == 2) {
            payload[1] = (byte) prefix.getParameter();
        }
        for (int i = 0; i < num; i++) {
            payload[numPrefixBytes + i] = (byte) values[i];
        }
        // The prefix byte at index 0 is left out of the checksum; for a one-byte prefix the
        // checksum covers len - 2 bytes from index 1.
        payload[numPrefixBytes + num] = Checksum.xorChecksum(payload, 1, len - 2);
        if (prefix.isXbus()) {
            // With an opcode prefix, values must be non-empty, because values[0] is read as the
            // opcode.
            Opcode code = Opcode.fromCode(values[0]);
            return new XpressNetMessage(payload, code, 1);
        } else {
            return new XpressNetMessage(payload, 1);
        }
    }

    /**
     * Creates a new message with the provided opcode and values.
     *
     * @param opcode the opcode for the command given by this message
     * @param values additional values for this message
     * @return a new message describing that command
     */
    public static XpressNetMessage createMessage(Opcode opcode, int... values) {
        int num = values.length;
        int fixedLength = opcode.getLength();
        // A negative fixed length means the opcode allows any number of values.
        if (fixedLength >= 0 && fixedLength != num) {
            throw new IllegalArgumentException("Cannot create message of length " + fixedLength + " for "
                    + opcode.name() + "");
        }
        // Layout: opcode, values, then one checksum byte that covers the opcode and all values.
        byte[] payload = new byte[2 + num];
        payload[0] = (byte) opcode.getCode();
        for (int i = 0; i < num; i++) {
            payload[1 + i] = (byte) values[i];
        }
        payload[1 + num] = Checksum.xorChecksum(payload, 0, 1 + num);
        return new XpressNetMessage(payload, opcode, 0);
    }

    /**
     * Creates a new message with the provided opcode and values. The message
     * starts with the XBUS prefix byte, which is not part of the checksum.
     *
     * @param opcode the opcode for the command given by this message
     * @param values additional values for this message
     * @return a new message describing that command
     */
    public static XpressNetMessage createXbusMessage(Opcode opcode, int... values) {
        int num = values.length;
        int fixedLength = opcode.getLength();
        if (fixedLength >= 0 && fixedLength != num) {
            throw new IllegalArgumentException("Cannot create message of length " + fixedLength + " for "
                    + opcode.name() + "");
        }
        byte[] payload = new byte[3 + num];
        payload[0] = (byte) XbusCommand.XBUS.getCode();
        payload[1] = (byte) opcode.getCode();
        for (int i = 0; i < num; i++) {
            payload[2 + i] = (byte) values[i];
        }
        // The checksum starts after the XBUS byte and covers the opcode and values.
        payload[2 + num] = Checksum.xorChecksum(payload, 1, 1 + num);
        return new XpressNetMessage(payload, opcode, 1);
    }

    /**
     * Creates a new message with the provided opcode and values.
     * The message starts with the two header bytes {@code FF FE}.
     *
     * @param opcode the opcode for the command given by this message
     * @param values additional values for this message
     * @return a new message describing that command
     */
    public static XpressNetMessage createPrefixedMessage(Opcode opcode, int... values) {
        int num = values.length;
        int fixedLength = opcode.getLength();
        if (fixedLength >= 0 && fixedLength != num) {
            throw new IllegalArgumentException("Cannot create message of length " + fixedLength + " for "
                    + opcode.name() + "");
        }
        byte[] payload = new byte[2 + 2 + num];
        payload[0] = (byte) 0xFF;
        payload[1] = (byte) 0xFE;
        payload[2] = (byte) opcode.getCode();
        for (int i = 0; i < num; i++) {
            payload[3 + i] = (byte) values[i];
        }
        // The FF FE header is not part of the checksum.
        payload[3 + num] = Checksum.xorChecksum(payload, 2, 1 + num);
        return new XpressNetMessage(payload, opcode, 2);
    }

    /**
     * Creates a new message starting with the XBUS header byte and a zero
     * byte, followed by the opcode, the values and the checksum.
     *
     * @param opcode the opcode for the command given by this message
     * @param values additional values for this message
     * @return a new message starting with such a header
     */
    public static XpressNetMessage createUnitMessage(Opcode opcode, int... values) {
        int num = values.length;
        // Layout: XBUS byte, zero byte, opcode, values and checksum; only the opcode and values
        // are in the checksum.
        byte[] payload = new byte[4 + num];
        payload[0] = (byte) Opcode2.XBUS.getCode();
        payload[1] = (byte) 0;
        payload[2] = (byte) opcode.getCode();
        for (int i = 0; i < num; i++) {
            payload[3 + i] = (byte) values[i];
        }
        payload[3 + num] = Checksum.xorChecksum(payload, 2, 1 + num);
        return new XpressNetMessage(payload, opcode, 2);
    }

    /**
     * Creates a header-only instance, usually used for a request.
     *
     * @param header to be used
     * @return the new message
     */
    public static XpressNetMessage createHeaderOnly(Opcode2 header) {
        byte[] payload = new byte[2];
        payload[0] = (byte) header.getCode();
        payload[1] = (byte) 0;
        // With offset equal to the length, the message has no payload and no opcode.
        return new XpressNetMessage(payload, 2);
    }

    /**
     * Creates a message by encoding a header (in little endian), followed by
     * all other bytes.
     *
     * @param header a two-byte header (or an enum returning such)
     * @param values other values
     * @return the new message
     */
    public static XpressNetMessage createWithData(Opcode2 header, int... values) {
        int num = values.length;
        // Unlike the opcode builders, header-based messages carry no checksum.
        byte[] payload = allocateHeader(header, 2 + num);
        for (int i = 0; i < num; i++) {
            payload[2 + i] = (byte) values[i];
        }
        return new XpressNetMessage(payload, 2);
    }

    /**
     * Creates a message by encoding a header (in little endian), followed by
     * a single byte.
     *
     * @param header a two-byte header (or an enum returning such)
     * @param value an additional fixed value
     * @return the new message
     */
    public static XpressNetMessage createWithByte(Opcode2 header, int value) {
        byte[] payload = allocateHeader(header, 2 + 1);
        payload[2] = (byte) value;
        return new XpressNetMessage(payload, 2);
    }

    /**
     * Creates a message by encoding a header (in little endian), followed by
     * a single word (i.e., two bytes, in big endian representation).
     *
     * @param header a two-byte header (or an enum returning such)
     * @param value an additional fixed value with the high byte first
     * @return the new message
     */
    public static XpressNetMessage createWithWord(Opcode2 header, int value) {
        byte[] payload = allocateHeader(header, 2 + 2);
        // High byte first; 0x1234 becomes 12 34.
        payload[2] = (byte) (value >> 8);
        payload[3] = (byte) value;
        return new XpressNetMessage(payload, 2);
    }

    /**
     * Creates a message by encoding a header (in little endian), followed by
     * a single word (i.e., two bytes, in little endian representation).
     *
     * @param header a two-byte header (or an enum returning such)
     * @param value an additional fixed value with the low byte first
     * @return the new message
     */
    public static XpressNetMessage createWithWordLe(Opcode2 header, int value) {
        byte[] payload = allocateHeader(header, 2 + 2);
        // Low byte first; 0x1234 becomes 34 12.
        payload[2] = (byte) value;
        payload[3] = (byte) (value >> 8);
        return new XpressNetMessage(payload, 2);
    }

    /**
     * Creates a message by encoding a header (in little endian), followed by
     * a four byte value (in little endian representation).
     *
     * @param header a two-byte header (or an enum returning such)
     * @param value an additional fixed value with the low byte first
     * @return the new message
     */
    public static XpressNetMessage createWithDword(Opcode2 header, int value) {
        byte[] payload = allocateHeader(header, 2 + 4);
        // Low byte first; 0x01020304 becomes 04 03 02 01.
        payload[2] = (byte) value;
        payload[3] = (byte) (value >> 8);
        payload[4] = (byte) (value >> 16);
        payload[5] = (byte) (value >> 24);
        return new XpressNetMessage(payload, 2);
    }

    /**
     * Creates a message by encoding a header (in little endian), followed by
     * a word (low byte first) and a single byte.
     *
     * @param header a two-byte header (or an enum returning such)
     * @param value the word value with low byte first
     * @param previous the single byte value
     * @return the new message
     */
    public static XpressNetMessage createWithTwoWords(Opcode2 header, int value, int previous) {
        byte[] payload = allocateHeader(header, 2 + 3);
        payload[2] = (byte) value;
        payload[3] = (byte) (value >> 8);
        payload[4] = (byte) previous;
        return new XpressNetMessage(payload, 2);
    }

    /**
     * Creates a message for transmitting a LocoNet payload, using the LocoNet over
     * LAN header {@link Opcode2#LOCONET_LAN}.
     *
     * @param message LocoNet message to be transmitted
     * @return LocoNet over LAN (Xpressnet) message with LocoNet string included
     */
    public static XpressNetMessage createLocoNetPayload(LnMessage message) {
        // The two header bytes, then the whole LocoNet message.
        byte[] payload = allocateHeader(Opcode2.LOCONET_LAN, 2 + message.length());
        message.copyTo(payload, 2, message.length());
        return new XpressNetMessage(payload, 2);
    }

    /**
     * The header code is written in little endian; for example 0x00A2 becomes A2 00.
     */
    private static byte[] allocateHeader(Opcode2 header, int size) {
        int bytes = header.getCode();
        byte[] payload = new byte[size];
        payload[0] = (byte) bytes;
        payload[1] = (byte) (bytes >> 8);
        return payload;
    }

    /**
     * @param buffer the underlying input buffer
     * @param offset the offset within the byte array where the message is contained
     * @param size the amount of bytes which must be read from the buffer
     * @param start offset where to start parsing the message type from
     * @return a message with the provided bytes with the first one being the header
     */
    public static XpressNetMessage parseMessageAt(byte[] buffer, int offset, int size, int start) {
        // The bytes are copied since the buffer may be reused
        byte[] payload = new byte[size];
        for (int i = 0; i < size; i++) {
            payload[i] = buffer[offset + i];
        }
        // When start equals size there is no byte left to read the opcode from.
        if (start == size) {
            // No opcode byte present
            return new XpressNetMessage(payload, start);
        }
        Opcode code = Opcode.fromCode(payload[start] & 0xFF);
        return new XpressNetMessage(payload, code, start);
    }

    /**
     * @param buffer the underlying input buffer
     * @param offset the offset within the byte array where the message is contained
     * @param size the amount of bytes which must be read from the buffer
     * @return a message with the provided bytes with the first one being the header
     */
    public static XpressNetMessage parseMessage(byte[] buffer, int offset, int size) {
        return parseMessageAt(buffer, offset, size, 0);
    }

    /**
     * @param buffer the underlying input buffer
     * @param offset the offset within the byte array where the message is contained
     * @param size the amount of bytes which must be read from the buffer
     * @return a message with the provided bytes, skipping a header {@code FF FE} or {@code FF FD}
     * @see #parseMessage(byte[], int, int)
     */
    public static XpressNetMessage parseXbusMessage(byte[] buffer, int offset, int size) {
        // For robustness, also accept without header
        int start = (size > 2)
                && ((buffer[offset] & 0xFF) == 0xFF)
                && (((buffer[offset + 1] & 0xFF) == 0xFE) || ((buffer[offset + 1] & 0xFF) == 0xFD))
                        ? 2 : 0;
        return parseMessageAt(buffer, offset, size, start);
    }

    /**
     * @param buffer the underlying input buffer
     * @param offset the offset within the byte array where the message is contained
     * @param size the amount of bytes which must be read from the buffer
     * @return XBUS message with skipped header
     * @see #parseMessage(byte[], int, int)
     */
    public static XpressNetMessage parseWithHeader(byte[] buffer, int offset, int size) {
        // Skip header (XBUS)
        return parseMessageAt(buffer, offset, size, 1);
    }

    /**
     * @param buffer the underlying input buffer
     * @param offset the offset within the byte array where the message is contained
     * @param size the amount of bytes which must be read from the buffer
     * @return long header without prefix
     * @see #parseMessage(byte[], int, int)
     */
    public static XpressNetMessage parseWithPrefix(byte[] buffer, int offset, int size) {
        // Skip header (long)
        return parseMessageAt(buffer, offset, size, 2);
    }

    /**
     * @param buffer the underlying input buffer
     * @param offset the offset within the byte array where the message is contained
     * @param size the amount of bytes which must be read from the buffer
     * @return a message with the provided bytes, skipping a two-byte header
     */
    public static XpressNetMessage parseWithOffset(byte[] buffer, int offset, int size) {
        // Same result as parseWithPrefix, since both skip two bytes.
        return parseMessageAt(buffer, offset, size, 2);
    }

    private XpressNetMessage(byte[] payload, int offset) {
        this(payload, Opcode.VENDOR, offset);
    }

    private XpressNetMessage(byte[] payload, Opcode type, int offset) {
        super(payload);
        this.type = type;
        this.payloadOffset = offset;
    }

    /**
     * @return the message type
     */
    public Opcode getType() {
        return type;
    }

    @Override
    public int getHeaderLength() {
        return payloadOffset;
    }

    public int getByte(int offset) {
        // Offsets are counted from the first payload byte, not from the start of the packet.
        return unsignedByteAt(payloadOffset + offset);
    }

    public int getWord(int offset) {
        return readShortLE(payloadOffset + offset);
    }

    public int getInt(int offset) {
        return readIntLE(payloadOffset + offset);
    }

    public void getBytes(int offset, byte[] buffer, int bufferOffset, int length) {
        copyBytes(payloadOffset + offset, buffer, bufferOffset, length);
    }

    public String getString(int startOffset) {
        int offset = payloadOffset + startOffset;
        // The string runs until a NUL byte and is decoded as Latin-1.
        return decodeString(offset, cStringLength(offset), Encoding.LATIN1);
    }

    /**
     * @return the header used
     */
    public int getHeaderWord() {
        // Reads the last byte of the packet.
        return unsignedByteFromEnd(0);
    }

    public int getDataStart() {
        return payloadOffset;
    }

    public int getIntAt(int offset) {
        return unsignedByteAt(offset);
    }

    public int getLittleEndianValue() {
        // With no header there is nothing to combine, so the result is 0.
        if (payloadOffset == 0) {
            return 0;
        }
        // The header bytes are read from the last one down, so FF FE gives 0xFEFF.
        int pos = payloadOffset - 1;
        int value = unsignedByteAt(pos);
        while (pos > 0) {
            value = (value << 8) | unsignedByteAt(--pos);
        }
        return value;
    }

    @Override
    public String getTypeName() {
        if (payloadOffset == 1) {
            XbusCommand command = XbusCommand.fromCodes(unsignedByteAt(0), size() > 1 ? unsignedByteAt(1) : -1);
            if (command.isKnown() && !command.isXbus()) {
                return command.name();
            }
        } else if (payloadOffset == 2) {
            // Messages that start with FF use the long prefix and are named by opcode.
            if (unsignedByteAt(0) != 0xFF) {
                // Contains a header
                Opcode2 h = Opcode2.fromCode(getLittleEndianValue());
                if (h.hasCode()) {
                    return h.name();
                }
            }
        }
        Opcode o = getType();
        return o.isValid() ? o.name() : "???";
    }

    public boolean isStatus() {
        // Status 0x81 is the reply that isFailure treats as an unsupported request.
        return getType() == Opcode.STATUS && unsignedByteAt(payloadOffset + 1) == 0x81;
    }
}
