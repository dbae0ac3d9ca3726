package nl.gallafen.train.massoth;

import nl.gallafen.train.control.Checksum;
import nl.gallafen.train.dcc2.DccPacket;
import nl.gallafen.train.bytes.BytePacket;

/**
 * Immutable Massoth protocol packet stored as the raw command bytes. Layout depends on
 * the command family: long header {@code [type][checksum][length][data...]} or short
 * header {@code [type|length][checksum][data...]}, where the short-header length lives
 * in bits 5-7 of the first byte. The checksum is computed over the whole packet.
 * XOR-error packets can report a receive buffer overflow ({@link #isOverflow()}) as
 * data byte 0 == 1.
 */
public final class Message extends BytePacket {

    /**
     * Length value for system commands.
     */
    public static final int SYSTEM_LENGTH = 5;
    /**
     * Mask of the command bits in the first byte of short-header messages.
     */
    public static final int HEADER_MASK = 0x1F;

    private final CommandType type;

    /**
     * Build a message from a command {@code type} and {@code data} bytes.
     *
     * @param type the command type
     * @param data the command data (up to 7 bytes for short headers, 252 for long)
     * @return the created message
     */
    public static Message create(CommandType type, int... data) {
        // Short headers keep the data length in the three top bits of the first byte, so at most 7
        // data bytes fit; long headers carry it in a separate length byte.
        boolean longHeader = type.isLongHeader();
        int maxData = longHeader ? 252 : 7;
        int size = data.length;
        if (size > maxData) {
            throw new IllegalArgumentException("Message size to big " + size);
        }
        byte[] packet;
        int index;
        if (longHeader) {
            packet = new byte[3 + size];
            packet[0] = (byte) type.getCode();
            packet[2] = (byte) size;
            index = 3;
        } else {
            packet = new byte[2 + size];
            // Example: a command code of 0x02 with 3 data bytes gives (3 << 5) | 0x02 = 0x62.
            packet[0] = (byte) ((size << 5) | (type.getCode() & HEADER_MASK));
            index = 2;
        }

        for (int i = 0; i < size; i++) {
            packet[index + i] = (byte) data[i];
        }
        // Compute the message checksum.
        packet[1] = Checksum.xorChecksum(packet, 0, packet.length);
        return new Message(packet, type);
    }

    /**
     * Wrap an NMRA DCC packet in a Massoth message.
     *
     * @param packet the DCC packet to wrap
     * @return the wrapped message
     */
    public static Message fromDcc(DccPacket packet) {
        CommandType type = CommandType.NMRA_COMMAND;
        int length = packet.size();
        byte[] data = new byte[length + 3];
        // The length field counts the DCC data bytes plus the trailing DCC checksum, hence length
        // + 1; with 3 DCC bytes it holds 4.
        data[0] = (byte) (((length + 1) << 5) | (type.getCode() & HEADER_MASK));
        for (int i = 0; i < length; i++) {
            data[i + 2] = (byte) packet.getByte(i);
        }
        // The DCC checksum.
        data[2 + length] = (byte) packet.getChecksum();
        // Compute the message checksum.
        data[1] = Checksum.xorChecksum(data, 0, data.length);
        return new Message(data, type);
    }

    /**
     * Copy a range of a reusable read buffer into an independent message.
     *
     * @param source the source buffer
     * @param offset the offset within the source buffer
     * @param length the number of bytes to copy
     * @return the copied message
     */
    public static Message copyRange(byte[] source, int offset, int length) {
        // The copy lets the reader reuse its buffer for the next message without changing this
        // one.
        byte[] data = new byte[length];
        for (int i = 0; i < length; i++) {
            data[i] = source[offset + i];
        }
        return new Message(data);
    }

    private Message(byte[] packet, CommandType type) {
        super(packet);
        this.type = type;
    }

    Message(byte[] packet) {
        super(packet);
        // An empty packet has no type byte and becomes UNKNOWN; otherwise the type comes from byte
        // 0 with the short-header length bits removed.
        this.type = packet.length > 0 ? CommandType.fromCode(packet[0] & 0xFF) : CommandType.UNKNOWN;
    }

    /**
     * Get the command family of this message.
     *
     * @return the command type
     */
    public CommandType getType() {
        return type;
    }

    @Override
    public boolean isStatusMessage() {
        // A system message counts as a status message only when its length byte holds exactly
        // SYSTEM_LENGTH.
        return type.isSystem() && getDataLength() == SYSTEM_LENGTH;
    }

    /**
     * Whether this is an XOR-error report.
     *
     * @return {@code true} if it is an XOR error
     */
    public boolean isXorError() {
        return type.isXorError();
    }

    /**
     * Whether this XOR-error report indicates a receive buffer overflow.
     *
     * @return {@code true} if it is a receive buffer overflow
     */
    public boolean isOverflow() {
        // The length check keeps an XOR-error packet with no data from being read past its header.
        return type.isXorError() && getDataLength() > 0 && getData(0) == 1;
    }

    @Override
    public int getHeaderLength() {
        return type.isLongHeader() ? 3 : 2;
    }

    @Override
    public int getDataLength() {
        // The long-header length is read from byte 2, and the short-header length comes from bits
        // 5-7 of the received first byte.
        return type.isLongHeader() ? getUnsigned(2) : (getUnsigned(0) >> 5) & 0x07;
    }

    /**
     * Get a data byte by index.
     *
     * @param index the data byte index
     * @return the data byte
     */
    public int byteAt(int index) {
        return getValue(getHeaderLength() + index);
    }

    @Override
    public String getName() {
        return getType().name();
    }

}
