package nl.gallafen.train.b.accessory;

/**
 * A reply of the device to one command: the bytes that came in answer, in the order received.
 * A reply cut short by a timeout holds only the bytes that arrived.
 */
public final class DccReply {
    /** The code the device replies with when a command succeeded. */
    public static final int OK_CODE = '!';

    private final byte[] data;

    /**
     * @param data the bytes received
     */
    public DccReply(byte[] data) {
        this.data = data;
    }

    /**
     * @return the number of bytes received
     */
    public int length() {
        return data.length;
    }

    /**
     * @return true when the first byte is the success code
     */
    public boolean isOk() {
        return data.length > 0 && getByte(0) == OK_CODE;
    }

    /**
     * @return true when a byte was received at the given position
     */
    public boolean hasIndex(int index) {
        return index >= 0 && index < data.length;
    }

    /**
     * @return the byte at the given position as an unsigned value
     */
    public int getByte(int index) {
        return data[index] & 0xFF;
    }

    /**
     * @return the 16-bit value at the given position, high byte first
     */
    public int getInt(int index) {
        return (getByte(index) << 8) | getByte(index + 1);
    }
}
