package nl.gallafen.train.feedback;

import java.io.IOException;

import nl.gallafen.io.ByteMessage;
import nl.gallafen.train.control.AsyncProtocol;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ConnectionListener;

/**
 * Connection to communicate with a Games on Track device.
 * 
 */
public abstract class FeedbackConnection extends AsyncProtocol {
    /** Where the output of the device is received. */
    private final FeedbackReader reader;

    /**
     * Create the basic Connection class and construct the reader.
     * @param connection the connection to use to send and receive data.
     * @param listener the listener for generic connection events.
     */
    public FeedbackConnection(Connection connection, ConnectionListener listener) {
        super("Games on Track", connection, listener);
        // The reader wraps the same input stream the base protocol uses, so only one reader should
        // consume it.
        this.reader = new FeedbackReader(connection.getInputStream());
    }

    /**
     * Read a message from the reader.
     * @return the message read, or null for an empty line.
     * @throws IOException when reading fails.
     */
    synchronized protected FeedbackMessage readFeedbackMessage() throws IOException {
        return reader.readTextMessage();
    }

    /**
     * Send a message.
     * @param message the message to send.
     * @throws IOException when sending fails.
     */
    protected synchronized void sendMessage(FeedbackMessage message) throws IOException {
        // The message goes out followed by a line feed (10), as the device reads lines.
        writeTagged(message,10);
    }

    /**
     * Send command to the Got.
     * @param message the message to send.
     * @return always null, no response is awaited.
     * @throws IOException when the message cannot be sent.
     */
    protected FeedbackMessage exchange(FeedbackMessage message) throws IOException {
        // No reply is read here; device output arrives asynchronously through readMessage.
        sendMessage(message);
        return null;
    }

    /**
     * Send the message and return the response.
     * @param message the message to send.
     * @return the response or null if there is none.
     */
    @Override
    protected ByteMessage parse(ByteMessage message) throws IOException {
        // Parsing a request means sending it; the result is always null.
        return exchange((FeedbackMessage) message);
    }

    /**
     * Read a message in blocking mode.
     * @return the message read.
     * @throws IOException when reading fails.
     */
    @Override
    protected ByteMessage readMessage() throws IOException {
        return readFeedbackMessage();
    }

    /**
     * Write a message to the device.
     * @param message the message to write.
     * @throws IOException when sending fails.
     */
    @Override
    protected void writeMessage(ByteMessage message) throws IOException {
        sendMessage((FeedbackMessage) message);
    }


}
