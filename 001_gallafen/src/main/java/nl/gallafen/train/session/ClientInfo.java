package nl.gallafen.train.session;

/**
 * Information about the connected clients.
 */
public interface ClientInfo {
}
