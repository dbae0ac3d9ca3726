package nl.gallafen.train.framing;

import nl.gallafen.io.ByteSliceBase;

/**
 * Base class of a command message.
 * 
 */
public abstract class FrameMessage extends ByteSliceBase {
    /**
     * Construct a base message instance.
     * @param data the data to work on.
     */
    protected FrameMessage(byte[] data) {
        // The array is handed to the slice base as is.
        super(data);
    }
}
