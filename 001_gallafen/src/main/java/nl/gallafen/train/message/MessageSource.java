package nl.gallafen.train.message;

import java.util.function.Consumer;

/**
 * Reads messages from a connection and hands them to a consumer.
 */
public interface MessageSource {

    /**
     * @return true when the connection acknowledges the messages sent to it
     */
    boolean isAcknowledged();

    /**
     * Reads the next message and passes it to the consumer.
     */
    void read(Consumer consumer);
}
