package nl.gallafen.train.control;

import java.io.IOException;

import nl.gallafen.io.ByteMessage;

/**
 * Reads one complete message from its source per call.
 */
public interface MessageReader {
    /**
     * Reads a message and returns the parsed representation.
     * 
     * @return the message
     * @throws IOException
     */
    ByteMessage readMessage() throws IOException;
}
