package nl.gallafen.train.accessory;

import nl.gallafen.train.control.Protocol;

/**
 * One packet to be sent on the track.
 */
public interface Signal {

    Protocol getProtocol();

    /**
     * The decoder address the packet is meant for.
     */
    int getAddress();

    /**
     * How many times the packet is sent.
     */
    int getRepeatCount();

    /**
     * The time the packet takes on the track.
     */
    int getDuration();

    /**
     * The number of packet bytes.
     */
    int getByteCount();

    /**
     * Copies the packet bytes into the given array.
     */
    void copyTo(byte[] packet, int offset, int length);

    ModeInfo getMode();
}
