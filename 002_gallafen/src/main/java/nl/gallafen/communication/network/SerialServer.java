package nl.gallafen.communication.network;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * A host on the network that serves an interface, by its name and resolved address.
 */
public final class SerialServer {

    private final String hostName;
    private final InetAddress inetAddress;

    private SerialServer(String hostName, InetAddress inetAddress) {
        this.hostName = hostName;
        this.inetAddress = inetAddress;
    }

    /**
     * Looks up the host. Null when no host is named.
     *
     * @throws UnknownHostException when the name can't be resolved
     */
    public static SerialServer resolve(String hostName) throws UnknownHostException {
        if (hostName == null || hostName.isEmpty()) {
            return null;
        }
        return new SerialServer(hostName, InetAddress.getByName(hostName));
    }

    public String getHostName() {
        return hostName;
    }

    public InetAddress getInetAddress() {
        return inetAddress;
    }

    @Override
    public String toString() {
        return hostName;
    }
}
