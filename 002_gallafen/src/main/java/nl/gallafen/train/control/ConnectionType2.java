package nl.gallafen.train.control;

/**
 * The kind of connection an interface type is reached through; it decides which connection
 * element of an interface the layout file may hold.
 */
public enum ConnectionType2 {
    SERIAL,
    SOCKET,
    DATAGRAM,
    MULTICAST,
    FILE,
    NONE;

    public boolean supportsSerial() {
        return this == SERIAL;
    }

    public boolean supportsMulticast() {
        return this == MULTICAST;
    }

    public boolean supportsFile() {
        return this == FILE;
    }
}
