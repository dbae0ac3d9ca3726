package nl.gallafen.train.accessory;

import java.io.IOException;

/**
 * Output to which a signal generator writes its track packets.
 */
public interface Channel {

    /**
     * Writes one packet.
     *
     * @return false when the packet could not be queued
     */
    boolean write(Signal packet) throws IOException;
}
