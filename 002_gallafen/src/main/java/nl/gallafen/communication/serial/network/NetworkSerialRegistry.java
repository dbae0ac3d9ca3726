package nl.gallafen.communication.serial.network;

import java.io.IOException;
import java.util.logging.Logger;

import lombok.SneakyThrows;
import nl.gallafen.communication.serial.SerialDriver;
import nl.gallafen.communication.network.SerialServer;
import nl.gallafen.communication.network.ServerDiscovery;
import nl.gallafen.util.HostNames;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ThreadUtil;
import nl.gallafen.util.ValueParser;

/**
 * Serial driver that manages a list of NetworkEntry objects and returns NetworkPort objects
 * for the openPort method. Servers can be preconfigured with the system property
 * 'serial.port.network', set explicitly, or discovered on the local network.
 */
public final class NetworkSerialRegistry extends SerialDriver {

	static final Logger LOG = Logger.getLogger(NetworkSerialRegistry.class.getName());


	/**
	 * The colon that separates a host from its port number.
	 */
	private final static char PORT_SEPARATOR = (char) 58;

	
// ========================================================================================

	public static final NetworkSerialRegistry getInstance() {
		return INSTANCE;
	}

	private static final NetworkSerialRegistry INSTANCE;

	/**
	 * Read once at class load. A non-empty value locks the server list, so later setServers calls
	 * are ignored.
	 */
	private static final String CONFIGURED_SERVERS = System.getProperty("serial.port.network", "").trim();

	private static final int DEFAULT_PORT = 7127;

	static {
		// The shared instance uses a 2000 ms timeout and allows looking up servers by name for
		// unknown '@server:' port names.
		final NetworkSerialRegistry x = new NetworkSerialRegistry(2000, true);
		// Entries are parsed before INSTANCE is assigned, so getInstance never returns an instance
		// without the configured servers.
		x.replaceEntries(x.parseEntries(CONFIGURED_SERVERS));
		INSTANCE = x;
	}

// ========================================================================================
// FIELDS:
	
	private ImmutableList<NetworkEntry> entries = ImmutableList.empty();
	private final int timeout;
	private final boolean lookupEnabled;

// ========================================================================================

	public NetworkSerialRegistry(int tmo, boolean b) {
		super(nl.gallafen.communication.serial.PortType.RS232, nl.gallafen.communication.serial.PortType.FTDI, nl.gallafen.communication.serial.PortType.NETWORK);
		this.timeout = tmo;
		this.lookupEnabled = b;
	}

	public int getTimeout() {
		return timeout;
	}
	
	public boolean clearEntries() {
		return replaceEntries(ImmutableList.empty());
	}
	
// ==============================================================================================
// SCAN/SEARCH FOR SERVERS:
// ==============================================================================================
	
	/**
	 * Re-initialises the server list
	 * @param serverList a comma separated list of servers (e.g. 192.168.1.100:7127) or a server name (e.g. 'localhost')
	 * If the list is empty, servers are searched for in the background
	 */
	public void setServers(String serverList) {
		// An explicit list passed here never replaces servers set through the system property.
		if(CONFIGURED_SERVERS.length()>0) return; // configured servers cannot be overridden
		// An empty string starts a background search instead of clearing the list.
		if(serverList.isEmpty()) {
			discoverServers();
		}
		else replaceEntries(parseEntries(serverList));
	}
	
	public void discoverServers() {
		// Runs on its own thread because discovery can block for up to the timeout. Its result
		// only changes the entries field.
		ThreadUtil.FACTORY.create("Find SerialServers", this::scanLocalNetwork).start();
	}

	private boolean scanLocalNetwork() {
		String localName = HostNames.getLocalName();
		int tmo = this.getTimeout();
		try {
			// Searches using the default port only, so every discovered entry gets DEFAULT_PORT.
			// The last argument is passed on to ServerDiscovery unchanged.
			ServerDiscovery s = ServerDiscovery.discover(localName, DEFAULT_PORT, tmo, 4);
			// Existing entries for the same server and port are reused, so their connections stay
			// open across a rescan.
			return replaceEntries(s.map(rs -> findOrCreateEntry(rs,DEFAULT_PORT)));
		} catch (IOException e) {
			// A failed scan keeps the current entries and is logged only at FINE level.
			LOG.fine(e.getMessage());
			return false;
		}
	}


// ==============================================================================================
// PARSE SERVER STRING:
// ==============================================================================================

	
	/**
	 * Replaces the entries, disconnecting the ones that were removed,
	 * and returns true if the list did not actually change
	 */
	private synchronized boolean replaceEntries(ImmutableList<NetworkEntry> e_) {
		// Entries that are missing from the new list are disconnected before the list is swapped.
		// Entries kept in both lists stay connected.
		ImmutableList<NetworkEntry> old = getEntries();
		int failed = 0;
		for(NetworkEntry e:old) {
			if(!e_.contains(e)) {
				e.disconnect();
				failed++;
			}
		}
		// This is true only when no old entry was dropped and the size is the same, meaning the
		// list did not change. Callers get false after a real change.
		boolean changed = failed == 0 && entries.size() == e_.size();
		entries= e_;
		return changed;
	}
	
	/**
	 * Parses a server name and adds it as a new entry
	 * @return the new entry, or null if it could not be found or was already present
	 */
	private synchronized NetworkEntry lookupEntry(String n) {
		NetworkEntry e = parseEntry(n);
		// Returns null both when parsing fails and when an equal entry is already present.
		return addEntry(e) ? e : null;
	}
	
	/**
	 * @param n a comma separated list of name or ip:port strings
	 * @return the parsed entries
	 */
	private synchronized ImmutableList<NetworkEntry> parseEntries(String n) {
		// An empty string gives an empty list, not a single entry with an empty name.
		if(n.length()==0) return ImmutableList.empty();
		// Splitting "a:1, b" gives "a:1" and "b". Whitespace after a comma is consumed.
		String[] names = n.split(",\\s*"); // split 
		// A name that cannot be resolved becomes a null element in the returned list.
		return ImmutableList.mapArray(names, s -> parseEntry(s.trim()));
	}

	// parses 'name[:port]' or '[name]:port'
	private synchronized NetworkEntry parseEntry(String n) {

		String server="";
		int port = DEFAULT_PORT;
		
		int e = n.lastIndexOf(']');
		if(e < 0) {
			// format a.b.c.d[:port] --> ipaddress
			int i=n.lastIndexOf(PORT_SEPARATOR);
			// A port is split off only when the string has exactly one colon. A bare IPv6 address
			// such as "fe80::1" is taken whole as the server name, which is why IPv6 needs the
			// bracket form.
			if(i>=0 && i==n.indexOf(PORT_SEPARATOR)) {
				server = n.substring(0, i);
				// A port that is not a valid number falls back to DEFAULT_PORT, e.g. "host:abc"
				// becomes host, 7127.
				port =  ValueParser.parseInt(n.substring(i+1), DEFAULT_PORT);
			}
			else server=n; // nameOnly, no port
		}
		else {
			// format [name]:port
			int b=n.indexOf('[');
			// The colon is searched only after the ']', so colons inside the brackets are ignored.
			// "[::1]:8000" gives server "::1", port 8000.
			int i = n.indexOf(PORT_SEPARATOR, e+1);
			server = n.substring(b+1, e);
			port = i < 0 ? DEFAULT_PORT : ValueParser.parseInt(n.substring(i+1), DEFAULT_PORT);
		} 
		
		try {
			// Any name starting with "local" (e.g. "localhost") is mapped to the local server
			// without a lookup.
			SerialServer rs = server.startsWith("local") ? SerialServer.local():SerialServer.lookup(server);
			// Returns an existing matching entry if there is one, so parsing the same server twice
			// does not create a second connection.
			return rs == null ? null :findOrCreateEntry(rs, port);
					 
		} catch (IOException ex) {
			LOG.config("Could not find serial server: "+n);
			ex.printStackTrace();
			return null;
		}
	}
	
	public boolean addServer(SerialServer svr, int prt) {
		return addEntry(new NetworkEntry(svr, prt, timeout));
	}
	
	private synchronized boolean addEntry(NetworkEntry e) {
		ImmutableList<NetworkEntry> l = entries;
		// Null or duplicate entries are ignored. The list is replaced by a new one, so earlier
		// copies returned by getEntries stay unchanged.
		if(e != null && !l.contains(e)) {
			this.entries = l.append(e);
			return true;
		}
		return false;
	}
	
	public synchronized boolean removeServer(SerialServer svr, int prt) {
		// The entry is removed from the list before it is disconnected, so concurrent lookups no
		// longer find it.
		NetworkEntry re = entries.find(e -> e.matches(svr, prt));
		if(re == null) return false;
		entries = entries.without(re);
		re.disconnect();
		return true;
	}
	
	public synchronized void disconnectAll() {
		// Every entry is disconnected first, then the list is emptied.
		entries.forEach(NetworkEntry::disconnect);
		entries = ImmutableList.empty();
	}
	
	
// ==============================================================================================
// GET ENTRIES FOR PORT LOOKUP:
// ==============================================================================================
	
	public synchronized ImmutableList<NetworkEntry> getEntries() {
		return entries;
	}
	
// ==============================================================================================
// LOOKUP EXISTING OR NEW SERVERS:
// ==============================================================================================
	
	 private NetworkEntry findOrCreateEntry(SerialServer svr, int prt) {
		// Matching uses both the server and the port. The same server on another port gets its own
		// entry.
		NetworkEntry entry = getEntries().find(e->e.matches(svr, prt));
		if(entry==null) entry = new NetworkEntry(svr, prt, timeout);
		return entry;
	}
	
	/** Looks for portname ('@server:port') in entries, or looks up the server if enabled
	 * 
	 * @param portname
	 * @return the entry, or null
	 */
	private NetworkEntry findNamedEntry(String portname) {
		// Port names have the form '@server:port'. Anything else is not handled by this driver.
		if(portname.isEmpty() || portname.charAt(0) != '@')
			return null; // name must start with @
		int e = portname.indexOf(':');
		if(e<0) return null;
		// For "@host:COM1" this gives "host". Only the text up to the first colon is the server
		// name.
		String svr = portname.substring(1,e);
		synchronized(this) {
			// Matched by server name alone, so the first entry for that server is used whatever
			// its port.
			NetworkEntry entry = entries.find(v->v.getServer().getName().equals(svr));
			if(entry != null)
				return entry;
			if(lookupEnabled)
				return lookupEntry(svr);
			return null;
		}
	}

	/** Looks for portname, opens a new connection to the server and returns a NetworkPort object
	 * 
	 * @param portname
	 * @return a Serial port
	 * @throws IOException if the port does not exist or cannot be opened
	 */
	@SneakyThrows
	public NetworkPort openPort(String portname, nl.gallafen.communication.serial.PortType type, String sConfig, int timeout) {
		NetworkEntry entry = findNamedEntry(portname);
		if (entry == null) {
			// Thrown unchecked through @SneakyThrows, so callers of open() see the IOException
			// even though it is not declared.
			throw new IOException("Cannot find entry for portname '" + portname + "'");
		}
		// The full port name, including '@server:', is passed on to the client.
		Serial s = entry.getClient().openPort(portname, type, sConfig, timeout);
		NetworkPort port = new NetworkPort(s, sConfig, timeout);
		return port;
	}
	


	// PORT INFO IMPLEMENTATION:
	@Override
	public ImmutableList getPorts() {
		// Combines the ports of all known servers into one list.
		return getEntries().flatMap(NetworkEntry::getPorts);
	}



	@Override
	public boolean hasPort(String name) {
		// With lookup enabled, this can resolve a server and add it as an entry as a side effect.
		return findNamedEntry(name) != null;	
	}


	@Override
	public nl.gallafen.communication.serial.SerialPort open(String portname, nl.gallafen.communication.serial.PortType type, String sConfig, int timeout) {
		return openPort(portname, type, sConfig, timeout);
	}

}
