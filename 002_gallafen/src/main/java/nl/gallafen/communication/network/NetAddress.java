package nl.gallafen.communication.network;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;

/**
 * A four-byte network (IPv4) address, as it stands in a datagram.
 */
public final class NetAddress implements Node {

    private static final int LENGTH = 4;

    private final byte[] bytes;

    private NetAddress(byte[] bytes) {
        this.bytes = bytes;
    }

    /**
     * Reads the four bytes that start at the given offset.
     */
    public static NetAddress read(byte[] data, int offset) {
        return new NetAddress(Arrays.copyOfRange(data, offset, offset + LENGTH));
    }

    public int byteAt(int index) {
        return bytes[index] & 0xFF;
    }

    /**
     * Writes the first length bytes of the address into data from the offset on.
     */
    public void writeTo(byte[] data, int offset, int length) {
        System.arraycopy(bytes, 0, data, offset, Math.min(length, LENGTH));
    }

    @Override
    public InetAddress getAddress() throws UnknownHostException {
        return InetAddress.getByAddress(bytes);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof NetAddress && Arrays.equals(bytes, ((NetAddress) other).bytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(bytes);
    }

    @Override
    public String toString() {
        return byteAt(0) + "." + byteAt(1) + "." + byteAt(2) + "." + byteAt(3);
    }
}
