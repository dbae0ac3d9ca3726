package nl.gallafen.train.control;

/**
 * Reads the replies of a station from its input, one message a call, for a connection to queue.
 */
public interface ResponseQueue extends Source {
}
