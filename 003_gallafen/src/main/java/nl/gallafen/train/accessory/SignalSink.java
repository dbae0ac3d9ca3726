package nl.gallafen.train.accessory;

import java.io.IOException;

/**
 * Takes the track signals a generator sends, to put them on the track.
 */
public interface SignalSink {

    /**
     * Writes one signal.
     *
     * @return false when the signal could not be taken
     */
    boolean write(Signal signal) throws IOException;
}
