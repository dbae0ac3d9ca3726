package nl.gallafen.net;

import java.net.InetAddress;

/**
 * Abstract remote host, identified by its IP address.
 *
 */
public abstract class Host {

    /**
     * Host does not override equals, so duplicates are found by identity unless a subclass defines
     * equality.
     */
    private final InetAddress address;

    public Host(InetAddress address) {
        this.address    = address;
    }

    /**
     * Returns the host's IP address.
     *
     * @return  The host's inet address.
     */
    public final InetAddress getAddress() {
        return (address);
    }

    /**
     * Returns the host's IP address.
     *
     * @return  The host's IP address in dot-notation.
     */
    public final String getHostAddress() {
        // Throws NullPointerException when the host was built with a null address.
        return (address.getHostAddress());
    }

    /**
     * Returns a human-readable label for this host.
     *
     * @return  A human-readable label associated with this host.
     */
    public abstract String getLabel();

    /**
     * Formats a proper string representation of this host.
     *
     * @return  The host's IP-address.
     */
    @Override
    public final String toString() {
        // The string form is the IP address alone, not the label.
        return (getHostAddress());
    }

}
