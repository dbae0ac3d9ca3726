package nl.gallafen.communication.network;

/**
 * A host name with a port, as written "host:port". Without a port part the port is 0.
 */
public final class HostAndPort {

    private final String host;
    private final int port;

    public HostAndPort(String host, int port) {
        this.host = host;
        this.port = port;
    }

    /**
     * @throws NumberFormatException when the part after the last colon is no number
     */
    public static HostAndPort parse(String address) {
        int colon = address.lastIndexOf(':');
        if (colon < 0) {
            return new HostAndPort(address.trim(), 0);
        }
        return new HostAndPort(address.substring(0, colon).trim(), Integer.parseInt(address.substring(colon + 1).trim()));
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    @Override
    public String toString() {
        return host + ':' + port;
    }
}
