package nl.gallafen.train.decoding;

import nl.gallafen.file.ByteSequence;

/**
 * The application side a frame of the layout protocol is read from.
 */
public interface AppContext {

    /**
     * @return the bytes received, from which the next frame is read
     */
    ByteSequence getInput();
}
