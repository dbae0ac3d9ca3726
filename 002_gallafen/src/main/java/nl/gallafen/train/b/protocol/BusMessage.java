package nl.gallafen.train.b.protocol;

import nl.gallafen.util.Codec;
import nl.gallafen.train.export.ByteMessage;

/**
 * Encapsulation of an accessory bus message.
 *
 */
public final class BusMessage extends ByteMessage {
    /**
     * Encode an index value.
     *
     * @param index index to encode
     *
     * @return encoded index value
     */
    private static final byte encodeByte(int index) {
        // Indexes 0x70 to 0x7D are sent unchanged; every other index gets the 0x80 write bit. For
        // example, 0x10 becomes 0x90 and 0x72 stays 0x72.
        return (byte) (index > 0x6F && index < 0x7E ? index
                : index | 0x80);
    }

    /**
     * Create a new message for an encoded index and value.
     *
     * @param bus target bus number
     * @param index index value
     * @param value data value
     *
     * @return a new message object
     */
    public static BusMessage ofEncoded(int bus, int index, int value) {
        byte buf[] = new byte[2];
        buf[0] = encodeByte(index);
        buf[1] = (byte) value;
        return new BusMessage(bus, buf);
    }

    /**
     * Create a new message with an encoded index and multiple values.
     *
     * @param bus target bus number
     * @param values values to send; the first element is the index, the rest
     *               the following values.
     *
     * @return a new message object
     */
    public static BusMessage ofArray(int bus, int... values) {
        int count = values.length;
        byte buf[] = new byte[count];
        // An empty values array gives an empty message with no index byte.
        if (count > 0) {
            buf[0] = encodeByte(values[0]);
            for (int i = 1; i < count; i++) {
                buf[i] = (byte) values[i];
            }
        }
        return new BusMessage(bus, buf);
    }

    /**
     * Create a new message with an index and no values.
     *
     * @param bus target bus number
     * @param index index value
     *
     * @return a new message object
     */
    public static BusMessage ofShort(int bus, int index) {
        byte buf[] = new byte[1];
        // Clearing the top bit keeps the write flag off, so 0x85 is sent as 0x05.
        buf[0] = (byte) (index & 0x7F);
        return new BusMessage(bus, buf);
    }

    /**
     * Create a new message without encoding.
     *
     * @param bus target bus number
     * @param index index value
     * @param value data value
     *
     * @return a new message object
     */
    public static BusMessage ofPlain(int bus, int index, int value) {
        byte buf[] = new byte[2];
        buf[0] = (byte) (index & 0x7F);
        buf[1] = (byte) value;
        return new BusMessage(bus, buf);
    }

    /**
     * Create a new echo message.
     *
     * @param bus target bus number
     * @param index index value
     * @param value data value
     *
     * @return a new message object
     */
    public static BusMessage ofResponse(int bus, int index, int value) {
        byte buf[] = new byte[2];
        buf[0] = (byte) (index & 0x7F);
        buf[1] = (byte) value;
        // The 0x80 bit on the bus number marks an echo; getBus masks it off again, and isEchoFlag
        // reads it.
        return new BusMessage(bus | 0x80, buf);
    }

    /**
     * Create a new message from a slice of the given array.
     *
     * @param bus target bus number
     * @param buf source array
     * @param offset offset of first byte
     * @param length byte count
     *
     * @return a new message object
     */
    public static final BusMessage slice(int bus, byte[] buf, int offset,
            int length) {
        // Throws if offset + length goes past the end of buf; the bytes are copied, so later
        // changes to buf do not affect the message.
        byte buf2[] = new byte[length];
        for (int i = 0; i < length; i++)
            buf2[i] = buf[offset + i];
        return new BusMessage(bus, buf2);
    }

    private final byte bus;

    private BusMessage(int bus, byte[] buf) {
        super(buf);
        this.bus = (byte) bus;
    }

    /**
     * Get the target or source bus number.
     *
     * @return a number from 0 to 127
     */
    public int getBus() {
        // Only the low 7 bits are the bus number; bit 7 is the echo flag.
        return bus & 0x7F;
    }

    /**
     * Check if this is a write message.
     *
     * @return a {@code true} value if the 0x80 bit of the first byte is set
     */
    public boolean isWriteFlag() {
        return (byteAt(0) & 0x80) != 0;
    }

    /**
     * Return the decoded index value.
     *
     * @return the lower 7 bits of the first byte
     */
    public int getIndex() {
        return byteAt(0) & 0x7F;
    }

    /**
     * Return the data value.
     *
     * @return value of the second byte
     */
    public int getValue() {
        return byteAt(1);
    }

    /**
     * Check if this is an echo message.
     *
     * @return a {@code true} value if the 0x80 bit of the bus number is set.
     */
    public boolean isEchoFlag() {
        return (bus & 0x80) != 0;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // count is the number of bytes after the index byte. A single value is also shown in 8-bit
        // binary; longer messages list the extra bytes after the first value.
        int count = size() - 1;
        int bus = getBus();
        int index = getIndex();
        int value = count > 0 ? getValue() : 0;
        sb.append("M").append('\u00FC').append("t ").append(bus).append('.')
                .append(index);
        if (count > 0)
            sb.append(" = ").append(value);
        if (count == 1) {
            sb.append(" (");
            Codec.appendBinary(sb, value, 8);
            sb.append(")");
        } else {
            for (int i = 1; i < count; i++) {
                sb.append(", ");
                sb.append(byteAt(1+i));
            }
        }
            
        if (isWriteFlag())
            sb.append(" W");
        else if (isEchoFlag())
            sb.append(" E");
        return sb.toString();
    }
}
