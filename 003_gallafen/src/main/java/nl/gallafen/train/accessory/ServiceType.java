package nl.gallafen.train.accessory;

/**
 * The kind of transport a device service offers: a serial port, datagrams over the network or a
 * file.
 */
public enum ServiceType {
    SERIAL,
    DATAGRAM,
    FILE;

    public boolean isNetwork() {
        return this == DATAGRAM;
    }

    public boolean isFile() {
        return this == FILE;
    }
}
