package nl.gallafen.discovery;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import lombok.SneakyThrows;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ObjectList;

/**
 * Immutable snapshot of a local network interface.
 *
 * <p>
 * This class provides a facade over {@link NetworkInterface}, combining a
 * preferred display name with the addresses that were bound to the interface at
 * the moment this object was created.
 * </p>
 *
 * <p>
 * Instances capture their address list during construction and are therefore
 * not suitable for detecting later changes in adapter bindings or network
 * configuration. Recompute the adapter list when up-to-date interface
 * information is required.
 * </p>
 */
public final class NetworkAdapter implements Comparable {
    private final NetworkInterface iface;
    private final String displayName;
    private final ImmutableList addresses;

    /**
     * Returns all local network interfaces visible to the JVM as adapter snapshots.
     *
     * <p>
     * The returned list is sorted by interface name, case-insensitively.
     * </p>
     *
     * <p>
     * If the platform fails to enumerate interfaces, an empty list is returned.
     * </p>
     *
     * @return immutable sorted list of adapter snapshots
     */
    public static ImmutableList getAll() {
        // A failure part way through keeps the adapters found so far, and the list is still
        // sorted.
        ObjectList list = ObjectList.create();
        try {
            Enumeration networkInterfaces = NetworkInterface.getNetworkInterfaces();
            while (networkInterfaces.hasMoreElements()) {
                NetworkInterface iface = (NetworkInterface) networkInterfaces.nextElement();
                list.add(new NetworkAdapter(iface));
            }
        } catch (SocketException ex) {
            // Enumeration failure is treated as having no interfaces.
        }
        // Sorting uses compareTo, which compares interface names case-insensitively.
        list.sort();    // Alphabetical order
        return list.toList();
    }

    /**
     * Returns the adapter snapshot for the named interface.
     *
     * @param name interface name to look up
     *
     * @return adapter snapshot, or {@code null} if the interface cannot be found
     */
    @SneakyThrows
    public static NetworkAdapter getByName(String name) {
        NetworkInterface iface = NetworkInterface.getByName(name);
        // A lookup failure reported as SocketException is rethrown unchecked through SneakyThrows.
        return iface == null ? null : new NetworkAdapter(iface);
    }

    private static ImmutableList collectAddresses(NetworkInterface iface) {
        Enumeration addrEnum = iface.getInetAddresses();
        ObjectList list = ObjectList.create();
        while (addrEnum.hasMoreElements()) {
            list.add(addrEnum.nextElement());
        }
        return list.toList();
    }

    private static String displayNameOf(NetworkInterface iface) {
        String text = iface.getDisplayName();
        // Falls back to the technical name so that the display name is never null.
        if (text == null) {
            text = iface.getName();
        }
        return text;
    }

    /**
     * Creates an adapter snapshot for the supplied interface.
     *
     * @param iface interface to wrap
     */
    private NetworkAdapter(NetworkInterface iface) {
        this.iface = iface;
        this.displayName = displayNameOf(iface);
        this.addresses = collectAddresses(iface);
    }

    /**
     * Returns the technical interface name as reported by the platform.
     *
     * @return interface name (never {@code null})
     */
    public String getInterfaceName() {
        return iface.getName();
    }

    /**
     * Returns the preferred display name for this adapter.
     *
     * @return display name (never {@code null})
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * Returns the wrapped Java {@link NetworkInterface}.
     *
     * @return network interface (never {@code null})
     */
    public NetworkInterface getNetworkInterface() {
        return iface;
    }

    /**
     * Returns the addresses bound to the interface when this snapshot was created.
     *
     * @return immutable list of {@link InetAddress} instances
     */
    public ImmutableList getAddresses() {
        return addresses;
    }

    public ImmutableList getInterfaceAddresses() {
        // Unlike getAddresses, this queries the interface on each call, so it reflects current
        // bindings. The list holds InterfaceAddress elements, not InetAddress.
        return ImmutableList.copyOfList(getNetworkInterface().getInterfaceAddresses());
    }

    /**
     * Formats the adapter and its addresses as a compact display string.
     *
     * <p>
     * The output has the form {@code <displayName> : <address>, <address>, ...}.
     * </p>
     *
     * @param includeIpv6 {@code true} to include IPv6 addresses,
     *                    {@code false} to include only IPv4 addresses
     *
     * @return formatted adapter description
     */
    public String format(boolean includeIpv6) {
        StringBuilder builder = new StringBuilder();
        boolean first = true;
        builder.append(displayName);
        builder.append(" : ");
        for (InetAddress address : (Iterable<InetAddress>) addresses) {
            // With includeIpv6 false, the IPv6 entries are skipped without leaving stray
            // separators. An adapter with no matching address gives "name : ".
            if (includeIpv6 || address instanceof Inet4Address) {
                if (first) {
                    first = false;
                } else {
                    builder.append(", ");
                }
                builder.append(address.getHostAddress());
            }
        }
        return builder.toString();
    }

    /**
     * Returns a textual representation including both IPv4 and IPv6 addresses.
     *
     * @return formatted adapter description
     */
    @Override
    public String toString() {
        return format(true);
    }

    public int compareByName(NetworkAdapter other) {
        return getInterfaceName().compareToIgnoreCase(other.getInterfaceName());
    }

    /**
     * Compares adapters alphabetically by technical interface name,
     * case-insensitively.
     *
     * @param o the other adapter
     *
     * @return negative, zero or positive comparison result
     */
    @Override
    public int compareTo(Object o) {
        // Casting means comparing against a non-adapter throws ClassCastException.
        return compareByName((NetworkAdapter) o);
    }
}
