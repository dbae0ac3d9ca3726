package nl.gallafen.train.arduino;

import nl.gallafen.train.data.FixedBytes;

/**
 * Base class for messages whose bytes are text.
 */
public abstract class MessageBytes extends FixedBytes {

    protected MessageBytes(byte[] data) {
        super(data);
    }

    /**
     * @return the message bytes as text
     */
    public abstract String getText();
}
