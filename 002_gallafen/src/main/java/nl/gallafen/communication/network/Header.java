package nl.gallafen.communication.network;

import java.util.Arrays;

/**
 * A six-byte hardware (MAC) address as it heads a datagram for a device.
 */
public class Header {

    protected static final int LENGTH = 6;

    private final byte[] bytes;

    protected Header(byte[] bytes) {
        this.bytes = bytes;
    }

    /**
     * Makes a header of the given byte values; missing ones are 0.
     */
    public static Header of(int... values) {
        byte[] bytes = new byte[LENGTH];
        for (int i = 0; i < Math.min(values.length, LENGTH); i++) {
            bytes[i] = (byte) values[i];
        }
        return new Header(bytes);
    }

    public int byteAt(int index) {
        return bytes[index] & 0xFF;
    }

    /**
     * Whether this is a group address: bit 0 of the first byte is set.
     */
    public boolean isMulticast() {
        return (bytes[0] & 0x01) != 0;
    }

    /**
     * Writes the first length bytes of the header into data from the offset on.
     */
    public void writeTo(byte[] data, int offset, int length) {
        System.arraycopy(bytes, 0, data, offset, Math.min(length, LENGTH));
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Header && Arrays.equals(bytes, ((Header) other).bytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(bytes);
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < LENGTH; i++) {
            if (i > 0) {
                text.append(':');
            }
            text.append(String.format("%02X", byteAt(i)));
        }
        return text.toString();
    }
}
