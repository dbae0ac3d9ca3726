package nl.gallafen.train.motorola;

import java.io.IOException;

/**
 * Takes the Motorola messages a generator sends to the track.
 */
public interface MotorolaSink {

    /**
     * @return true when the message was queued for the track
     */
    boolean emit(MotorolaPacket message) throws IOException;
}
