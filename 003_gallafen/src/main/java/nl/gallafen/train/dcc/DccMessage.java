package nl.gallafen.train.dcc;

import nl.gallafen.train.bytes.ByteData;

/**
 * An immutable representation of a DCC message.
 */
public abstract class DccMessage extends ByteData {
    protected DccMessage(byte[] bytes) {
        super(bytes);
    }
    
    /**
     * Returns the message content as text; toString shows the same text.
     */
    public abstract String getText();
    
    @Override
    public String toString() {
        return getText();
    }
}
