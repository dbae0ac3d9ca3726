/*
 * Immutable network setting: stand-alone, server on a port, or client to a host and port, built
 * only through the constant and the two factories. Stand-alone and server use an empty host, so
 * host is never null and equals can call it directly.
 */
package nl.gallafen.train.model;

import nl.gallafen.common.Preconditions;

public final class NetworkConfig {
    public static final NetworkConfig STANDALONE = new NetworkConfig(NetworkMode.STAND_ALONE, "", 0);

    public static final NetworkConfig server(int port) { return new NetworkConfig(NetworkMode.SERVER, "", port); }
    /**
     * A null host is refused by Preconditions.checkNotNull before any config is built.
     */
    public static final NetworkConfig client(String host, int port) { Preconditions.checkNotNull("host", host); return new NetworkConfig(NetworkMode.CLIENT, host, port); }

    private final NetworkMode mode;
    private String host;
    private int port;

    private NetworkConfig(NetworkMode mode, String host, int port) {
        this.host = host;
        this.mode = mode;
        this.port = port;
    }

    public NetworkMode getMode() {
        return mode;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    @Override
    public int hashCode() {
        // Host is left out of the hash; this stays consistent with equals, since equal configs
        // always share mode and port.
        return mode.hashCode() ^ port;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        NetworkConfig other = (NetworkConfig) o;
        return (mode.equals(other.mode)) && (host.equals(other.host)) && (port == other.port);

    }

    @Override
    public String toString() {
        // Uses the constant name of the mode, not its localized label.
        return mode.name() + " : " + host + " : " + port;
    }
}
