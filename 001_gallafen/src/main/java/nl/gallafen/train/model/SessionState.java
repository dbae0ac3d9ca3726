package nl.gallafen.train.model;

/**
 * The part this program plays in a network session with a server.
 */
public enum SessionState {

    /**
     * Not connected to a server; the program runs on its own files.
     */
    NONE,
    /**
     * A client that controls the server's layout as its master.
     */
    MASTER,
    /**
     * A client that follows the server.
     */
    SLAVE;
}
