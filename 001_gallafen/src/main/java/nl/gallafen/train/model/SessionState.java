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

    /**
     * Only a program on its own has a project of its own; a client opens the server's project.
     */
    public boolean hasProject() {
        return this == NONE;
    }

    /**
     * The startup actions of the layout run where the layout is, so a client leaves them to the
     * server.
     */
    public boolean isStartupSuppressed() {
        return this != NONE;
    }

    /**
     * A master or a slave is a client of a server.
     */
    public boolean isClient() {
        return this != NONE;
    }

    /**
     * The client that controls the server's layout.
     */
    public boolean isMaster() {
        return this == MASTER;
    }

    /**
     * The program on its own, with its own files.
     */
    public boolean isLocal() {
        return this == NONE;
    }

    /**
     * A slave only follows the server, so its item lists are locked against editing.
     */
    public boolean isLocked() {
        return this == SLAVE;
    }
}
