/*
 * Builds and parses framed byte messages. Byte 0 holds the transmit flag and a 4-bit module
 * number. Byte 1 holds the payload count in its low nibble plus hold and channel flags. Then come
 * 7-bit payload bytes with the high bit set, and a final checksum byte. create builds outbound
 * frames, copy wraps bytes received by Oc32MessageReader, and the accessors decode the header
 * fields and read the payload after an optional channel byte.
 */
package nl.gallafen.train.loconet;

import nl.gallafen.io.AbstractMessage;
import nl.gallafen.train.control.Checksums;

public final class Message extends AbstractMessage {
    private static final int HIGH_BIT = 128;
    private static final int LOW_MASK = 127;
    private static final byte FLAG_TRANSMIT = 64;
    private static final byte NIBBLE_MASK = 15;
    private static final byte FLAG_RESPONSE = 64;
    private static final byte FLAG_HOLD = 32;
    private static final byte FLAG_CHANNEL = 16;
    private static final int FLAGS_BASE = 224;

    public static final Message create(boolean transmit, int module, int... values) {
        int valuesLength = values != null?values.length:0;
        // The count must fit the 4-bit length nibble; null values count as an empty payload.
        if(valuesLength > 15) {
            throw new IllegalArgumentException("Message size to big " + valuesLength);
        } else if(module >= 0 && module <= 15) {
            // The two low header bits always start set; transmit with module 5 gives 3 | 64 | (5
            // << 2) = 87.
            int header = 3;
            if(transmit) {
                header |= FLAG_TRANSMIT;
            }

            header |= (module & NIBBLE_MASK) << 2;
            // Three values give 224 | 3 = 227. Bit 4 stays clear, so created frames never carry a
            // channel byte.
            int flags = FLAGS_BASE | valuesLength & NIBBLE_MASK;
            byte[] data = new byte[3 + valuesLength];
            data[0] = (byte)header;
            data[1] = (byte)flags;

            for(int i = 0; i < valuesLength; ++i) {
                // Only the low 7 bits of each value are kept and the high bit is forced, so value
                // 5 is sent as 133.
                data[2 + i] = (byte)(values[i] & LOW_MASK | HIGH_BIT);
            }

            // The checksum covers the header, flags and payload and fills the last slot.
            data[2 + valuesLength] = checksum(data, 0, 2 + valuesLength);
            return new Message(data);
        } else {
            throw new IllegalArgumentException("Module out of range " + module);
        }
    }

    /**
     * There is no range check, so start + size must lie within b or the loop throws
     * ArrayIndexOutOfBoundsException.
     */
    static final Message copy(byte[] b, int start, int size) {
        byte[] bytes = new byte[size];

        for(int i = 0; i < size; ++i) {
            bytes[i] = b[start + i];
        }

        return new Message(bytes);
    }

    private Message(byte[] bytes) {
        super(bytes);
    }

    public boolean isTransmit() {
        return (this.getUnsignedByte(0) & FLAG_TRANSMIT) != 0;
    }

    public boolean isHold() {
        return (this.getUnsignedByte(1) & FLAG_HOLD) != 0;
    }

    public boolean hasChannel() {
        return (this.getUnsignedByte(1) & FLAG_CHANNEL) != 0;
    }

    @Override
    public int getModuleNumber() {
        // Header 87 gives 87 >>> 2 = 21, and 21 & 15 = 5.
        return this.getUnsignedByte(0) >>> 2 & NIBBLE_MASK;
    }

    public int getChannel() {
        // -1 stands for a frame without a channel byte.
        return this.hasChannel()?this.getUnsignedByte(2) & LOW_MASK:-1;
    }

    /**
     * The payload starts after the header and flags, and one byte later when a channel byte comes
     * first.
     */
    public int getPayloadOffset() {
        return this.hasChannel()?3:2;
    }

    @Override
    public int size() {
        // The count excludes the channel byte; Oc32MessageReader adds that byte separately when
        // the channel flag is set.
        return this.getUnsignedByte(1) & NIBBLE_MASK;
    }

    @Override
    public int length2() {
        return this.size();
    }

    @Override
    public int byteAt(int index) {
        // The index is relative to the payload start, and the high bit is stripped, so results lie
        // in 0..127.
        return this.getUnsignedByte(this.getPayloadOffset() + index) & LOW_MASK;
    }

    public String getString(int index, int size) {
        // Reading runs to the payload end, or stops sooner at a positive size below that. With
        // size() 6, index 2 and size 0, at most 4 chars are read. An index above size() makes max
        // negative, and new char[max] throws NegativeArraySizeException.
        int len = this.size() - index;
        int max = size > 0 && size < len?size:len;
        char[] chars = new char[max];
        int start = this.getPayloadOffset() + index;
        int pos = 0;

        // Characters are read up to the first zero byte
        for(int i = 0; i < max; ++i) {
            int ch;
            if((ch = LOW_MASK & this.getUnsignedByte(start + i)) == 0) {
                break;
            }

            chars[i] = (char)ch;
            ++pos;
        }

        // The result is empty when the first byte read is zero or no bytes remain.
        return pos > 0?new String(chars, 0, pos):"";
    }

    @Override
    public String toString() {
        int len = this.length();
        StringBuilder b = new StringBuilder(len * 3 + 32);
        b.append("Message (");
        b.append(len);
        b.append(')');
        if(this.isTransmit()) {
            b.append("T");
        }

        b.append(", Module=");
        b.append(this.getModuleNumber());
        if(this.hasChannel()) {
            b.append(", Channel=");
            b.append(this.getChannel());
        }

        b.append(", Size=");
        b.append(this.size());
        b.append(" : ");
        // Only payload bytes are listed; the header, flags and any channel byte are shown as
        // decoded fields above.
        this.appendBytes(b, this.getPayloadOffset());
        return b.toString();
    }

    // Two's complement of the byte sum, with the high bit set
    private static byte checksum(byte[] b, int start, int size) {
        // With the high bit forced, the reader's resync loop skips the checksum byte as a
        // non-header byte. The value still brings the low 7 bits of the full frame sum to zero,
        // which is what both readers check.
        return (byte)(~Checksums.sumChecksum(b, start, size) + 1 | HIGH_BIT);
    }
}
