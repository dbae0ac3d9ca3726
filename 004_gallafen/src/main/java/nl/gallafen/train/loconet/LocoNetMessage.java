package nl.gallafen.train.loconet;

import nl.gallafen.io.ByteMessage;
import nl.gallafen.train.control.Checksums;

/**
 * A frame on the Dinamo serial link: a header byte, up to seven data bytes and a checksum. The
 * header has the high bit clear; bit 6 is the toggle bit, bit 5 the request flag with which the
 * computer stops the layout (the fault flag in a reply), bit 4 the hold flag, bit 3 marks the
 * short form and bits 0-2 hold the number of data bytes. Data and checksum bytes have the high bit
 * set.
 */
public final class LocoNetMessage extends ByteMessage {
    private static final int HIGH_BIT = 128;
    private static final int LOW_MASK = 127;
    private static final int COUNT_MASK = 7;
    private static final int SHORT_FORM = 8;
    private static final int FLAG_HOLD = 16;
    private static final int FLAG_REQUEST = 32;
    private static final int FLAG_FAULT = 32;
    private static final int FLAG_TOGGLE = 64;

    /**
     * Frame layout: header, the values with the high bit set, checksum.
     */
    public static LocoNetMessage create(boolean toggle, boolean request, boolean hold, int... values) {
        int count = values != null?values.length:0;
        // The count lives in the three low bits of the header.
        if(count > 7) {
            throw new IllegalArgumentException("Message size to big " + count);
        }

        int header = SHORT_FORM | count;
        if(toggle) {
            header |= FLAG_TOGGLE;
        }

        if(request) {
            header |= FLAG_REQUEST;
        }

        if(hold) {
            header |= FLAG_HOLD;
        }

        byte[] data = new byte[count + 2];
        data[0] = (byte)header;

        for(int i = 0; i < count; ++i) {
            data[1 + i] = (byte)(values[i] & LOW_MASK | HIGH_BIT);
        }

        data[1 + count] = checksum(data, 0, 1 + count);
        return new LocoNetMessage(data);
    }

    static LocoNetMessage fromBytes(byte[] b, int start, int size) {
        byte[] bytes = new byte[size];
        System.arraycopy(b, start, bytes, 0, size);
        return new LocoNetMessage(bytes);
    }

    private LocoNetMessage(byte[] bytes) {
        super(bytes);
    }

    public boolean isToggle() {
        return (this.getUnsignedByte(0) & FLAG_TOGGLE) != 0;
    }

    public boolean isFault() {
        return (this.getUnsignedByte(0) & FLAG_FAULT) != 0;
    }

    public boolean isHold() {
        return (this.getUnsignedByte(0) & FLAG_HOLD) != 0;
    }

    /**
     * The number of data bytes, header and checksum not counted.
     */
    public int size() {
        return this.length() - 2;
    }

    /**
     * The data byte at the index, without its high bit.
     */
    public int get(int index) {
        return this.getUnsignedByte(1 + index) & LOW_MASK;
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder(this.length() * 3 + 32);
        b.append("Dinamo (");
        b.append(this.length());
        b.append(')');
        if(this.isToggle()) {
            b.append(" T");
        }

        if(this.isFault()) {
            b.append(" F");
        }

        if(this.isHold()) {
            b.append(" H");
        }

        b.append(" : ");
        this.appendBytes(b, 0);
        return b.toString();
    }

    // Two's complement of the byte sum, with the high bit set
    private static byte checksum(byte[] b, int start, int size) {
        return (byte)(~Checksums.sumChecksum(b, start, size) + 1 | HIGH_BIT);
    }
}
