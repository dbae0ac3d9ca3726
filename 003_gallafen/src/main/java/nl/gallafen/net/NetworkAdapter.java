package nl.gallafen.net;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import lombok.SneakyThrows;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ObjectList;

/**
 * Simple interface to Network Interfaces. Represents a network card,
 * and/or auto-detected network NAT address.
 *
 */
public final class NetworkAdapter implements Comparable {

    /**
     * Adapters are returned sorted by name, ignoring case, for a stable order.
     */
    public static ImmutableList listInterfaces() {
        ObjectList responseAry = ObjectList.empty();

        // Get all network interfaces..
        try {
            // Enumeration may fail part way; whatever adapters were gathered before the failure
            // are still returned.
            for (Enumeration<NetworkInterface> de = NetworkInterface.getNetworkInterfaces(); de.hasMoreElements(); ) {
                NetworkInterface interf = de.nextElement();
                responseAry.add(new NetworkAdapter(interf));
            }
        } catch (SocketException ex) {
            // When an exception occurres, just return the list collected so far.
        }

        // Sorting uses compareTo, which casts, so the list must hold only NetworkAdapter objects.
        responseAry.sort();
        return (responseAry.toImmutable());
    }

    /**
     * Finds a {@code NetworkAdapter} instance by its name,
     * and returns {@code null} if not found.
     *
     * @param name  The determining interface name.
     * @return      The (new) network adapter found, otherwise {@code null}.
     */
    @SneakyThrows
    public static NetworkAdapter findByName(String name) {
        // SocketException and a null name are passed on through @SneakyThrows.
        NetworkInterface ni = NetworkInterface.getByName(name);
        return (ni != null ? new NetworkAdapter(ni) : null);
    }

    /**
     * Addresses are captured once at construction; later changes to the interface are not
     * reflected.
     */
    private static ImmutableList collectAddresses(NetworkInterface interf) {
        Enumeration<InetAddress> de = interf.getInetAddresses();
        ObjectList addrList = ObjectList.empty();

        while (de.hasMoreElements()) {
            addrList.add(de.nextElement());
        }

        return (addrList.toImmutable());
    }

    private static String displayNameOf(NetworkInterface interf) {
        String displayName = interf.getDisplayName();
        // Falls back to the system name when the interface has no display name.
        return (displayName != null ? displayName : interf.getName());
    }



    private final NetworkInterface networkInterface;
    private final String displayName;
    private final ImmutableList addresses;

    private NetworkAdapter(NetworkInterface networkInterface) {
        this.networkInterface = networkInterface;
        this.displayName    = displayNameOf(networkInterface);
        this.addresses      = collectAddresses(networkInterface);
    }

    public String getName() {
        return (networkInterface.getName());
    }

    public String getDisplayName() {
        return (displayName);
    }

    /**
     * Returns the underlying <tt>NetworkInterface</tt>.
     *
     * @return  The underlying network interface.
     */
    public NetworkInterface getNetworkInterface() {
        return (networkInterface);
    }

    /**
     * Returns a list of <tt>InetAddress</tt>es, which are bound to this
     * physical network interface.
     *
     * @return  A list of <tt>InetAddress</tt>es.
     */
    public ImmutableList<InetAddress> getAddresses() {
        return (addresses);
    }

    /**
     * Unlike getAddresses, this queries the interface on every call and includes prefix and
     * broadcast details.
     */
    public ImmutableList getAddressList() {
        return (ImmutableList.copyOfList(getNetworkInterface().getInterfaceAddresses()));
    }

    /**
     * Returns a simple single-line string representation of the Network Interface.
     *
     * @param showBroadCast Indicates whether to include non-IPv4 addresses as well.
     * @return              A descriptive string for the Network Interface.
     */
    public String describe(boolean showBroadCast) {
        StringBuilder buffer = new StringBuilder();
        boolean isFirst = true;

        buffer.append(displayName);
        buffer.append(" : ");

        for (InetAddress addr : (Iterable<InetAddress>) addresses) {
            // Non-IPv4 addresses are only shown when requested..
            if (showBroadCast || addr instanceof Inet4Address) {
                if (isFirst) {
                    isFirst = false;
                } else {
                    buffer.append(", ");
                }
                buffer.append(addr.getHostAddress());
            }
        }

        return (buffer.toString());
    }

    /**
     * Returns a simple single-line string representation of the Network Interface.
     *
     * @return  A descriptive string for the Network Interface.
     */
    @Override
    public String toString() {
        return (describe(true));
    }

    /**
     * Compares two <tt>NetworkAdapter</tt> objects, based on their interface name (ignoring case).
     *
     * @param other The other <tt>NetworkAdapter</tt> object to compare with.
     * @return      A strict-ordering integer, determined as usual by compareTo().
     */
    public int compareByName(NetworkAdapter other) {
        return (getName().compareToIgnoreCase(other.getName()));
    }

    /**
     * Compares two <tt>NetworkAdapter</tt> objects, based on their interface name.
     *
     * @param obj   The other <tt>NetworkAdapter</tt> object to compare with.
     * @return      A strict-ordering integer, determined as usual by compareTo().
     */
    @Override
    public int compareTo(Object obj) {
        // Casts without a check, so comparing with any other type throws ClassCastException.
        return (compareByName((NetworkAdapter) obj));
    }


}
