package nl.gallafen.train.control;

import java.io.IOException;

import nl.gallafen.io.ByteMessage;

/**
 * Sends one message per call.
 */
public interface MessageWriter {
    /**
     * Writes the given message.
     * 
     * @param message the message
     * @throws IOException
     */
    void send(ByteMessage message) throws IOException;
}
