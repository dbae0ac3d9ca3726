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

    /**
     * Whether the interface is reached through a serial port.
     */
    public boolean isSerial() {
        return this == SERIAL;
    }

    /**
     * Whether the interface is reached over the network: by a socket, datagrams or a multicast
     * group.
     */
    public boolean isNetwork() {
        return this == SOCKET || this == DATAGRAM || this == MULTICAST;
    }

    /**
     * Whether the interface is reached directly through a device file.
     */
    public boolean isDirect() {
        return this == FILE;
    }

    /**
     * The port filled in for a new connection of this kind: 0, as a network address is always
     * entered.
     */
    public int getDefaultPort() {
        return 0;
    }

    /**
     * The channel filled in for a new connection of this kind: 0, none.
     */
    public int getDefaultChannel() {
        return 0;
    }
}
