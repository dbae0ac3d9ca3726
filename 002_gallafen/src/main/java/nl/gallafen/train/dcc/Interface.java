package nl.gallafen.train.dcc;

import java.io.IOException;

/**
 * Takes the DCC packets a generator sends to the track.
 */
public interface Interface
{
    /**
     * @return true when the packet was queued for the track
     */
    boolean send(DccPacket packet) throws IOException;
}
