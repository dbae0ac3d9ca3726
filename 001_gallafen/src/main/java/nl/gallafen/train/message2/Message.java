package nl.gallafen.train.message2;

import nl.gallafen.train.control.Checksum;
import nl.gallafen.train.data.Packet;

/** A immutable message with op code and some data. */
public final class Message extends Packet {
    /**
     * Set on the op code byte so a reader can find the start of a message; every later byte of a
     * frame is kept to 7 bits.
     */
    private static final int HIGH_BIT = 0x80;
    private static final int MAX_SIZE = 0x7f;
    private static final int NIBBLE_LIMIT = 0x10;

    /**
     * Create a new message
     *
     * @param opCode the operation code.
     * @param device the device controlled.
     *
     * @return the new message.
     */
    public static Message create(final int opCode, final Device2 device) {
        // Frame layout: op code, address, length, then the checksum, so a message with no data is
        // always 4 bytes.
        final byte[] data = new byte[4];
        data[0] = (byte) (opCode | HIGH_BIT);
        data[1] = (byte) device.getAddress();
        data[2] = 0;
        // The checksum covers the three header bytes and lands in the last slot.
        data[3] = checksum(data, 0, 3);
        return new Message(data);
    }

    /**
     * Create a new message with data
     *
     * @param opCode  the operation code.
     * @param device  the device controlled.
     * @param data    the data for this message.
     *
     * @return the new message.
     */
    public static Message createWithData(final int opCode, final Device2 device, final int ... data) {
        final int length = (data != null) ? data.length : 0;
        // The length must fit in the 7-bit length byte, so 127 or more data values are rejected;
        // null data counts as zero values.
        if (length >= MAX_SIZE) {
            throw new IllegalArgumentException("Message size to big " + length);
        }
        final byte[] msg = new byte[length + 4];
        msg[0] = (byte) (opCode | HIGH_BIT);
        msg[1] = (byte) device.getAddress();
        msg[2] = (byte) length;
        int i = 3;
        for (int j = 0; j < length; j++) {
            // Only the low 7 bits of each value are sent, so a value such as 0x85 arrives as 0x05.
            msg[i++] = (byte) (data[j] & 0x7f);
        }
        msg[i] = checksum(msg, 0, i);
        return new Message(msg);
    }

    /**
     * Create a new message with text.
     *
     * @param opCode  the operation code.
     * @param device  the device controlled.
     * @param text    the text.
     *
     * @return the new message.
     */
    public static Message createWithText(final int opCode, final Device2 device, final String text) {
        final int length = (text != null) ? text.length() : 0;
        // Each character at or above 0x80 takes an extra prefix byte, so "aé" needs 3 data bytes.
        int size = length;
        for (int i = 0; i < length; i++) {
            final char c = text.charAt(i);
            if (c >= HIGH_BIT) {
                size++;
            }
        }
        if (size >= MAX_SIZE) {
            throw new IllegalArgumentException("Message size to big " + size);
        }
        final byte[] data = new byte[size + 4];
        data[0] = (byte) (opCode | HIGH_BIT);
        data[1] = (byte) device.getAddress();
        data[2] = (byte) size;

        int resultIndex = 3;
        for (int i = 0; i < length; i++) {
            final char ch = text.charAt(i);
            if (ch >= HIGH_BIT) {
                // prefix byte with the high part of the character
                final int prefix = ch / HIGH_BIT;
                // Only prefixes below NIBBLE_LIMIT can be told apart from plain characters when
                // reading; larger ones are written as 0, so those characters come back changed.
                data[resultIndex++] = (prefix < NIBBLE_LIMIT) ? (byte) prefix : 0;

            }
            data[resultIndex++] = (byte) (ch & 0x7F);
        }
        data[resultIndex] = checksum(data, 0, resultIndex);
        return new Message(data);
    }

    /**
     * Copy a range into a new message.
     *
     * @param source     the source.
     * @param sourcePos  the start.
     * @param length     the length to copy.
     *
     * @return the new message.
     */
    public static Message copyRange(final byte[] source, final int sourcePos, final int length) {
        // No bounds or checksum checks are made here; the caller must pass a range that lies
        // inside source.
        final byte[] data = new byte[length];
        for (int i = 0; i < length; i++) {
            data[i] = source[sourcePos + i];
        }
        return new Message(data);
    }

    private Message(final byte[] data) {
        super(data);
    }

    /**
     * Get the operation code.
     *
     * @return the operation code.
     */
    public int getCode() {
        return getByte(0) & 0x7f;
    }

    /**
     * Get the device address.
     *
     * @return the device address.
     */
    public int getAddress() {
        return getByte(1) & 0x7f;
    }

    /**
     * Get the message length.
     *
     * @return the length.
     */
    @Override
    public int getLength() {
        // This is the data length from the header byte, not the size of the whole frame.
        return getByte(2) & 0x7f;
    }

    @Override
    public int getHeaderLength() {
        return 3;
    }

    @Override
    public String getTypeName() {
        return "Message " + getCode();
    }

    /**
     * Get a data value.
     *
     * @param index the position in the data.
     *
     * @return the 7-bit value.
     */
    public int getValue(final int index) {
        return getDataByte(index);
    }

    /**
     * Read a message value.
     *
     * @param index the location.
     *
     * @return the value.
     */
    public int readValue(final int index) {
        // Joins two 7-bit data bytes into one 14-bit value, for example 0x01 and 0x02 give 0x82.
        return (getDataByte(index) << 7) | getDataByte(index + 1);
    }

    /**
     * Read text from the message.
     *
     * @param start  the starting position.
     * @param length the length.
     * @return the decoded text.
     */
    public String readText(final int start, final int length) {
        final char[] chars = new char[length];

        int pos = 0;

        int count = 0;
        // length counts encoded bytes, so the text can be shorter than length when prefixes are
        // present.
        for (int i = 0; i < length; i++) {
            final int ch = getDataByte(start + i);
            if (count > 0) {
                chars[pos++] = (char) (ch + HIGH_BIT * count);
                count = 0;
            } else if (ch < NIBBLE_LIMIT) {
                count = ch;
            } else {
                chars[pos++] = (char) ch;
            }
        }
        // A trailing prefix with no byte after it is dropped.
        return (pos == 0) ? "" : new String(chars, 0, pos);
    }

    private static byte checksum(final byte[] data, final int from, final int length) {
        // Masked to 7 bits so the checksum byte never has the start-of-message bit set.
        return (byte) (Checksum.xorChecksum(data, from, length) & 0x7f);
    }

    /**
     * Check if this message is sent to or from the same address.
     *
     * @param message the other message.
     *
     * @return {@code true} if the messages are for the same address.
     */
    public boolean hasSameAddress(final Message message) {
        return getAddress() == message.getAddress();
    }
}
