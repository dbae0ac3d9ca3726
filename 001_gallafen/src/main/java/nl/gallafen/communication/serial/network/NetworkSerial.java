/*
 * Serial driver that reaches serial ports on remote servers over the network, keeping an immutable
 * list of server entries that is swapped whole under the instance lock. A shared instance is built
 * when the class loads, from the serial.port.network system property. configure and discover fill
 * the list later, but only when that property is empty, and discover scans on a background thread.
 * findEntry routes a port name of the form @host:remotePort to an entry by host name. connect then
 * opens a channel through that entry's server connection.
 */
package nl.gallafen.communication.serial.network;

import java.io.IOException;
import java.util.logging.Logger;

import nl.gallafen.communication.discovery.HostAddress;
import nl.gallafen.communication.discovery.HostScanner;
import nl.gallafen.communication.serial.AbstractSerialDriver;
import nl.gallafen.communication.serial.PortType;
import nl.gallafen.communication.serial.SerialConnection;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ValueParser;
import nl.gallafen.util.SystemInfo;
import nl.gallafen.util.concurrent.Threads;

public final class NetworkSerial extends AbstractSerialDriver
{
	/**
	 * Package-visible so ServerEntry logs through the same logger.
	 */
	final static Logger logger = Logger.getLogger(NetworkSerial.class.getName());
	private static final char       PORT_SEPARATOR = ':';
	private final static int DEFAULT_PORT = 7127;

	private static final NetworkSerial INSTANCE;
	
	/**
	 * When non-empty, this list fixes the servers and configure ignores every later call.
	 */
	private static final String CONFIGURED_SERVERS = System.getProperty("serial.port.network", "").trim();

	static
	{
		// The shared instance uses a 2000 ms connect timeout and creates entries for unknown host
		// names found in port names.
		final NetworkSerial instance = new NetworkSerial(2000, true);
		instance.replaceEntries(instance.parseEntries(CONFIGURED_SERVERS));
		INSTANCE = instance;
	}

	public final static NetworkSerial getInstance()
	{
		return INSTANCE;
	}

	/**
	 * Replaced and never mutated, so a list returned by getEntries stays stable while writers swap
	 * in a new one under the lock.
	 */
	private ImmutableList<ServerEntry> entries = ImmutableList.empty();
	private final int timeout;
	private final boolean createMissing;
	
	public NetworkSerial(int timeout, boolean createMissing) 
	{
		super(PortType.RS232, PortType.FTDI, PortType.NETWORK);
		this.timeout = timeout;
		this.createMissing = createMissing;
	}

	public int getTimeout()
	{
		return timeout;
	}
	
	/**
	 * Closes every entry and returns true only when the list was already empty, because
	 * replaceEntries reports whether nothing changed.
	 */
	public boolean clear()
	{
		return replaceEntries(ImmutableList.empty());
	}
	
	public void configure(String servers)
	{
		if (CONFIGURED_SERVERS.length() > 0)
			return;
		
		// An empty string means scanning the network; otherwise it is a comma-separated server
		// list.
		if (servers.isEmpty())
			discover();
		else
			replaceEntries(parseEntries(servers));
	}

	public void discover()
	{
		// Returns at once; the scan runs on its own thread and its result is dropped.
		Threads.create("Find SerialServers", this::scan).start();
	}

	private boolean scan()
	{
		String pref = SystemInfo.getHostName();
		int timeout = getTimeout();
		
		try
		{
			// findOrCreateEntry reuses entries already known for a found host, so their open
			// connections survive the replacement.
			return replaceEntries(HostScanner.scan(pref, DEFAULT_PORT, timeout, 4)
				.map(p -> findOrCreateEntry(p, DEFAULT_PORT)));
		}
		catch (IOException e)
		{
			// A failed scan is only logged, and the entry list stays as it was.
			logger.fine(e.getMessage());
		}
		
		return false;
	}
	
	/**
	 * Closes each old entry missing from the new list (equality is address and port), then
	 * installs the new list. Returns true when nothing was removed and the size is unchanged; e.g.
	 * old [a,b] and new [a,b,c] remove nothing, but sizes 2 and 3 give false.
	 */
	private synchronized boolean replaceEntries(ImmutableList<ServerEntry> newEntries)
	{
		ImmutableList<ServerEntry> oldEntries = getEntries();

		int removed = 0;
		for (final ServerEntry entry : oldEntries)
		{
			if (!newEntries.contains(entry))
			{
				entry.close();
				removed++;
			}
		}
		
		boolean unchanged = (removed == 0 && this.entries.size() == newEntries.size());
		this.entries = newEntries;
		
		return unchanged;
	}

	/**
	 * A null from parseEntry is returned but not added, since addEntry rejects null.
	 */
	private synchronized ServerEntry parseAndAdd(String server)
	{
		final ServerEntry entry = parseEntry(server);
		addEntry(entry);
		return entry;
	}
	
	private synchronized ImmutableList<ServerEntry> parseEntries(String servers)
	{
		if (servers.length() == 0)
			return ImmutableList.empty();
		// Splits on a comma plus any whitespace; "a:1, b" gives a on port 1 and b on DEFAULT_PORT.
		return ImmutableList.mapArray(servers.split(",\\s*"), server -> parseEntry(server.trim()));
	}

	/**
	 * Accepts name, name:port or [name]:port; a port that ValueParser cannot read falls back to
	 * DEFAULT_PORT. Returns null when the host cannot be resolved.
	 */
	private synchronized ServerEntry parseEntry(String server)
	{
		String name;
		int port;

		int endSquare = server.lastIndexOf(']');
		if (endSquare < 0)
		{
			int colon = server.lastIndexOf(PORT_SEPARATOR);
			// Only exactly one colon splits name from port: "host:8000" gives host and 8000, while
			// "fe80::1" has two colons and is used whole with DEFAULT_PORT.
			if (colon >= 0 && colon == server.indexOf(PORT_SEPARATOR))
			{
				name = server.substring(0, colon);
				port = ValueParser.parseInt(server.substring(colon + 1), DEFAULT_PORT);
			}
			else
			{
				name = server;
				port = DEFAULT_PORT;
			}
		}
		else
		{
			// "[fe80::1]:8000" gives name fe80::1 and port 8000; with no colon after ']' the port
			// is DEFAULT_PORT.
			int startSquare = server.indexOf('[');
			int colon = server.indexOf(PORT_SEPARATOR, endSquare + 1);
			name = server.substring(startSquare + 1, endSquare);
			port = (colon < 0 ? DEFAULT_PORT : ValueParser.parseInt(server.substring(colon + 1), DEFAULT_PORT));
		}
		
		try
		{
			// Any name starting with "local" maps to HostAddress.local() instead of a lookup.
			final HostAddress address = (name.startsWith("local") ? HostAddress.local() : HostAddress.byName(name));
			if (address == null)
				return null;
			return findOrCreateEntry(address, port);
		}
		// byName throws its UnknownHostException undeclared, so it can only be caught as Exception.
		catch (Exception e)
		{
			logger.config("Could not find serial server: " + server);
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Adds the specified entry.
	 */
	public boolean addEntry(HostAddress address, int port)
	{
		// The entry gets this driver's timeout; returns false if an entry with the same address
		// and port is already listed.
		return addEntry(new ServerEntry(address, port, timeout));
	}
	
	private synchronized boolean addEntry(ServerEntry entry)
	{
		final ImmutableList<ServerEntry> currentEntries = this.entries;
		if (entry == null || currentEntries.contains(entry))
			return false;

		this.entries = currentEntries.append(entry);
		return true;
	}

	/**
	 * The entry leaves the list before its connection closes; returns false when nothing matches.
	 */
	public synchronized boolean removeEntry(HostAddress address, int port)
	{
		ServerEntry entry = entries.findFirst(e -> e.matches(address, port));
		if (entry == null)
			return false;
		
		entries = entries.minus(entry);
		entry.close();
		return true;
	}

	public synchronized void closeAll()
	{
		entries.forEach(ServerEntry::close);
		entries = ImmutableList.empty();
	}

	public synchronized ImmutableList<ServerEntry> getEntries()
	{
		return entries;
	}

	/**
	 * Does not add a new entry to the list; callers do that through replaceEntries or addEntry.
	 */
	private ServerEntry findOrCreateEntry(HostAddress address, int port)
	{
		ServerEntry entry = getEntries().findFirst(e -> e.matches(address, port));
		
		if (entry == null)
			entry = new ServerEntry(address, port, timeout);
		
		return entry;
	}

	private ServerEntry findEntry(String portName)
	{
		// "@pi:ttyUSB0" yields host name "pi"; names without a leading '@' or without a colon give
		// null.
		if (portName.isEmpty() || portName.charAt(0) != '@')
			return null;

		final int index = portName.indexOf(PORT_SEPARATOR);
		if (index < 0)
			return null;

		final String name = portName.substring(1, index);

		synchronized (this) 
		{
			// Matches on the host name only, not the port, so the first entry for that host wins.
			final ServerEntry existing = entries.findFirst(entry -> entry.getAddress().getName().equals(name));
			if (existing != null)
				return existing;
			
			// name holds no colon, so a created entry gets DEFAULT_PORT.
			return (createMissing ? parseAndAdd(name) : null);
		}
	}

	/**
	 * IOExceptions from lookup, connecting or the open reply are rethrown unchecked through
	 * sneakyThrow, though the signature declares none.
	 */
	public SerialPortConnection connect(String portName, PortType driverType, String customId, int timeout)
	{
		try
		{
			final ServerEntry entry = findEntry(portName);
			if (entry == null)
				throw new IOException("Cannot find entry for portname '" + portName + "'");

			// getConnection connects lazily, and open sends an OPEN request and waits for the
			// server's reply.
			SerialChannel serialChannel = entry.getConnection().open(portName, driverType, customId, timeout);
			return new SerialPortConnection(serialChannel, customId, timeout);
		}
		catch (IOException e)
		{
			throw sneakyThrow(e);
		}
	}
	
	/**
	 * Queries each server in turn; an unreachable server contributes an empty list.
	 */
	@Override
	public ImmutableList getAllPorts()
	{
		// flatMap is declared to map each element to an element, though it concatenates the lists
		// the elements map to; the raw list lets the mapping return a list.
		return ((ImmutableList) getEntries()).flatMap(e -> ((ServerEntry) e).listPorts());
	}

	@Override
	public boolean accepts(String portName)
	{
		// With createMissing, this check can add an entry for a new host as a side effect.
		return findEntry(portName) != null;
	}

	@Override
	public SerialConnection open(String portName, PortType driverType, String customId, int timeout)
	{
		return connect(portName, driverType, customId, timeout);
	}

	/**
	 * Rethrows a checked exception without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// The cast to T is erased, so the checked exception propagates unchanged; the
		// RuntimeException return type lets callers write throw sneakyThrow(e).
		throw (T) thrown;
	}
}
