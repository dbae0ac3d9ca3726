/*
 * Keeps a list of remote serial servers as ServerEntry objects and opens serial ports on them by
 * name. The list can be seeded from the serial.port.network system property, set by setServers,
 * filled by background discovery or edited one entry at a time. Each change swaps in a new list
 * under this object's lock, and replaceEntries, removeEntry and disconnectAll close the entries
 * they drop. Port names of the form @host:... select a server, and with auto-discovery an unknown
 * host is resolved and added on first use. A shared instance with a 2000 ms timeout and
 * auto-discovery is built in a static block.
 */
package nl.gallafen.communication.serial.network;

import java.io.IOException;
import java.util.logging.Logger;

import lombok.SneakyThrows;

import nl.gallafen.communication.discovery.HostAddress;
import nl.gallafen.communication.discovery.HostScanner;
import nl.gallafen.communication.serial.AbstractPort;
import nl.gallafen.communication.serial.PortType;
import nl.gallafen.communication.serial.SerialConnection;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.SafeParsers;
import nl.gallafen.util.SystemInfo;
import nl.gallafen.util.concurrent.Threads;

public final class NetworkPortProvider extends AbstractPort {

    static final Logger logger = Logger.getLogger(NetworkPortProvider.class.getName());

    private static final char PORT_SEPARATOR = ':';
    private static final int DEFAULT_PORT = SerialServer.DEFAULT_PORT;
    private static final NetworkPortProvider INSTANCE;
    /**
     * Read once at class load. When it is non-empty it fixes the server list, and setServers is
     * then ignored.
     */
    private static final String CONFIGURED_SERVERS = System.getProperty("serial.port.network", "").trim();

    static {
        // This block reads CONFIGURED_SERVERS, so it must stay after that declaration, because
        // static initializers run in textual order.
        NetworkPortProvider provider = new NetworkPortProvider(2000 /* 2 second timeout */, true);
        ImmutableList<ServerEntry> entries = provider.parseEntries(CONFIGURED_SERVERS);
        provider.replaceEntries(entries);
        INSTANCE = provider;
    }

    public static final NetworkPortProvider getInstance() {
        return INSTANCE;
    }

    /**
     * Replaced as a whole, and each assignment happens inside a synchronized method.
     */
    private ImmutableList<ServerEntry> entries = ImmutableList.empty();
    private final int timeoutMs;
    private final boolean autoDiscover;

    public NetworkPortProvider(int timeoutMs, boolean autoDiscover) {
        super(PortType.RS232, PortType.FTDI, PortType.NETWORK);
        this.timeoutMs = timeoutMs;
        this.autoDiscover = autoDiscover;
    }

    public int getTimeout() {
        return timeoutMs;
    }

    public boolean clearEntries() {
        return replaceEntries(ImmutableList.empty());
    }

    public void setServers(String servers) {
        if (CONFIGURED_SERVERS.length() > 0) return; // The system property takes precedence
        // An empty string starts background discovery instead of clearing the list.
        if (servers.isEmpty()) {
            discover();
        } else {
            ImmutableList<ServerEntry> entries = parseEntries(servers);
            replaceEntries(entries);
        }
    }

    public void discover() {
        // Discovery runs on its own thread, so this call returns at once and the list changes
        // later.
        Threads.create("Find SerialServers", this::discoverServers).start();
    }

    private boolean discoverServers() {
        String name = SystemInfo.getHostName();
        int timeout = getTimeout();
        try {
            // Scans for servers on DEFAULT_PORT. A host that matches an existing entry keeps that
            // same entry, so replaceEntries does not close it.
            ImmutableList<HostAddress> hosts = HostScanner.scan(name, DEFAULT_PORT, timeout, 4);
            ImmutableList<ServerEntry> entries = hosts.map(host -> findOrCreateEntry(host, DEFAULT_PORT));
            return replaceEntries(entries);
        } catch (IOException e) {
            // A failed scan is logged at FINE and leaves the list unchanged.
            logger.fine(e.getMessage());
            return false;
        }
    }

    /**
     * Closes each current entry that is missing from the new list, then installs the new list.
     * Returns true only when nothing was closed and the size is unchanged; replacing [A, B] with
     * [A, B, C] closes nothing but returns false.
     */
    private synchronized boolean replaceEntries(ImmutableList<ServerEntry> entries) {
        ImmutableList<ServerEntry> existing = getEntries();
        int count = 0;
        for (ServerEntry server : existing) {
            if (!entries.contains(server)) {
                server.close();
                count++;
            }
        }
        boolean noChange = (count == 0) && (this.entries.size() == entries.size());
        this.entries = entries;
        return noChange;
    }

    /**
     * Unlike parseEntry, which only finds or builds an entry, this also adds it to the list. A
     * null from parsing is not inserted and is returned as is.
     */
    private synchronized ServerEntry resolveEntry(String server) {
        ServerEntry descriptor = parseEntry(server);
        insertEntry(descriptor);
        return descriptor;
    }

    private synchronized ImmutableList<ServerEntry> parseEntries(String list) {
        if (list.length() == 0) return ImmutableList.empty();
        // Splits on commas followed by optional whitespace, so "a:8000, [::1]" gives "a:8000" and
        // "[::1]".
        String[] names = list.split(",\\s*");
        // Entries whose host cannot be resolved are left out.
        return ImmutableList.mapArray(names, name -> parseEntry(name.trim()));
    }

    private synchronized ServerEntry parseEntry(String value) {
        String host;
        int port;
        // A closing bracket marks the bracketed IPv6 form.
        int closing = value.lastIndexOf(']');
        if (closing < 0) {
            // Parse IPv4 address (simple)
            int index = value.lastIndexOf(PORT_SEPARATOR);
            // A port is split off only when there is exactly one colon. "box:8000" gives host box
            // and port 8000, while "fe80::1" keeps the whole text as the host and uses
            // DEFAULT_PORT.
            if ((index >= 0) && (index == value.indexOf(PORT_SEPARATOR))) {
                host = value.substring(0, index);
                port = SafeParsers.parseIntRange(value, index + 1, DEFAULT_PORT);
            } else {
                // No port separator...
                host = value;
                port = DEFAULT_PORT;
            }
        } else {
            // Parse IPv6 address (complex)
            int opening = value.indexOf('[');
            int index = value.indexOf(PORT_SEPARATOR, closing + 1);
            // For "[::1]:9000" the host is ::1, and the port text starts after the colon that
            // follows the bracket.
            host = value.substring(opening + 1, closing);
            if (index < 0) {
                // No port separator...
                port = DEFAULT_PORT;
            } else {
                port = SafeParsers.parseIntRange(value, index + 1, DEFAULT_PORT);
            }
        }
        try {
            HostAddress descriptor;
            // Any host starting with "local", such as localhost, maps to the local address without
            // a name lookup.
            if (host.startsWith("local")) {
                descriptor = HostAddress.local();
            } else {
                descriptor = HostAddress.byName(host);
            }
            // Returns the existing entry for the same host and port when there is one. Otherwise a
            // new entry is built but not added to the list.
            return (descriptor == null) ? null : findOrCreateEntry(descriptor, port);
        } catch (Exception e) {
            // A lookup failure logs at CONFIG, prints the stack trace and returns null.
            logger.config("Could not find serial server: " + value);
            e.printStackTrace();
            return null;
        }
    }

    public boolean addEntry(HostAddress descriptor, int port) {
        // Always builds a fresh entry. Returns false, leaving the list unchanged, when an equal
        // entry is already present.
        return insertEntry(new ServerEntry(descriptor, port, timeoutMs));
    }

    private synchronized boolean insertEntry(ServerEntry entry) {
        ImmutableList<ServerEntry> list = entries;
        // Null and duplicate entries are ignored, with duplicates judged by contains on the
        // current list.
        if ((entry != null) && !list.contains(entry)) {
            entries = list.append(entry);
            return true;
        }
        return false;
    }

    public synchronized boolean removeEntry(HostAddress descriptor, int port) {
        // Takes the first entry that matches host and port out of the list, then closes it.
        ServerEntry entry = entries.findFirst(candidate -> candidate.matches(descriptor, port));
        if (entry == null) return false;
        entries = entries.minus(entry);
        entry.close();
        return true;
    }

    public synchronized void disconnectAll() {
        entries.forEach(ServerEntry::close);
        entries = ImmutableList.empty();
    }

    public synchronized ImmutableList<ServerEntry> getEntries() {
        return entries;
    }

    private ServerEntry findOrCreateEntry(HostAddress descriptor, int port) {
        ServerEntry entry = getEntries().findFirst(candidate -> candidate.matches(descriptor, port));
        return (entry != null) ? entry : new ServerEntry(descriptor, port, timeoutMs);
    }

    private ServerEntry findNamedEntry(String name) {
        // Names of the form @host:rest select a server by the text between @ and the first colon,
        // so "@lab:COM3" looks for an entry named lab. Other names, and an @ name without a colon,
        // give null.
        if (!name.isEmpty() && (name.charAt(0) == '@')) {
            int index = name.indexOf(':');
            if (index >= 0) {
                String hostName = name.substring(1, index);
                // Lookup and any resolution happen under one hold of the lock, so the list cannot
                // change between them.
                synchronized (this) {
                    ServerEntry entry = entries.findFirst(candidate -> candidate.getName().equals(hostName));
                    if (entry != null) return entry;
                    // With auto-discovery, an unknown host is resolved and added to the list. This
                    // also happens when accepts is called.
                    if (autoDiscover) {
                        entry = resolveEntry(hostName);
                        if (entry != null) return entry;
                    }
                }
            }
        }
        return null;
    }

    public SerialPortConnection openNetworkPort(String name, PortType type, String app, int timeout) throws IOException {
        ServerEntry entry = findNamedEntry(name);
        if (entry == null) throw new IOException("Cannot find entry for portname '" + name + "'");
        // The full port name, including the @host prefix, is passed on to the server connection.
        SerialChannel stream = entry.getConnection().open(name, type, app, timeout);
        return new SerialPortConnection(stream, app, timeout);
    }

    @Override
    public ImmutableList getDevices() {
        // Flattens the port lists reported by every entry into one raw list.
        return ((ImmutableList) getEntries()).flatMap(entry -> ((ServerEntry) entry).listPorts());
    }

    @Override
    public boolean accepts(String portCode) {
        // Through findNamedEntry's auto-discovery, this check can add a server entry as a side
        // effect.
        return findNamedEntry(portCode) != null;
    }

    @Override
    @SneakyThrows
    public SerialConnection openPort(String portCode, PortType type, String app, int timeout) {
        return openNetworkPort(portCode, type, app, timeout);
    }

}
