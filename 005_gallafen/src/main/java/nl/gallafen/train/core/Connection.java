package nl.gallafen.train.core;

/**
 * A connection to a decoder, over which the handlers of its features work.
 */
public interface Connection {
}
