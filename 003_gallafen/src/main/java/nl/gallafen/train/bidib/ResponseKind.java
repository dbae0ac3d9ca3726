package nl.gallafen.train.bidib;

/**
 * Result of a send command.
 */
public enum ResponseKind {
    RESPONSE,
    ERROR,
    TIMEOUT
}
