package nl.gallafen.communication.network;

import java.util.Arrays;

/**
 * The hardware (MAC) address a device reports of itself.
 */
public final class HardwareAddress extends Header {

    private HardwareAddress(byte[] bytes) {
        super(bytes);
    }

    /**
     * Reads the six bytes that start at the given offset.
     */
    public static HardwareAddress read(byte[] data, int offset) {
        return new HardwareAddress(Arrays.copyOfRange(data, offset, offset + LENGTH));
    }
}
