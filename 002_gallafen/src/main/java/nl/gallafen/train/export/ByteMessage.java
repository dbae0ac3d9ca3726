package nl.gallafen.train.export;

/**
 * A message of a bus protocol as the bytes that are sent or received, read by index.
 */
public abstract class ByteMessage extends nl.gallafen.io.ByteMessage {

    protected ByteMessage(final byte[] data) {
        super(data);
    }

    /**
     * @return the number of bytes of the message
     */
    public final int size() {
        return length();
    }

    public final int byteAt(final int index) {
        return getUnsignedByte(index);
    }

    /**
     * @return the index of the first data byte, after the header; 0 for a message without one
     */
    public int getDataOffset() {
        return 0;
    }

    /**
     * @return the name of the message type, for the log
     */
    public String getTypeName() {
        return getClass().getSimpleName();
    }

    /**
     * @return true when the message is an event that answers no request
     */
    public boolean isUnsolicited() {
        return false;
    }
}
