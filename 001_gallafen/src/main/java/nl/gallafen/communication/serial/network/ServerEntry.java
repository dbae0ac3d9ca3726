/*
 * One remote serial server, identified by host address and port, whose connection opens lazily and
 * reopens once closed. Equality and hashing use only address and port. NetworkSerial relies on
 * this to keep one entry per server and to pick the entries to close when its list is replaced.
 */
package nl.gallafen.communication.serial.network;

import java.io.IOException;

import nl.gallafen.communication.discovery.HostAddress;
import nl.gallafen.communication.discovery.ServerInfo;
import nl.gallafen.util.ImmutableList;

final class ServerEntry
{
	private final HostAddress address;
	private final int port;
	private final int timeout;
	/**
	 * Read and replaced only under this object's lock, in getConnection and close.
	 */
	private SerialServerConnection connection;

	public ServerEntry(HostAddress address, int port, int timeout)
	{
		this.address = address;
		this.port = port;
		this.timeout = timeout;
	}

	public String getName()
	{
		return address.getName();
	}

	public HostAddress getAddress()
	{
		return address;
	}

	public int getPort()
	{
		return port;
	}

	@Override
	public int hashCode()
	{
		return port ^ address.hashCode();
	}
	
	@Override
	public boolean equals(Object obj)
	{
		final boolean result;
		
		if (this == obj)
		{
			result = true;
		}
		else if (obj == null || getClass() != obj.getClass())
		{
			result = false;
		}
		else
		{
			final ServerEntry other = (ServerEntry)obj;
			result = matches(other.address, other.port);
		}
		
		return result;
	}

	public boolean matches(HostAddress address, int port)
	{
		return (this.address.equals(address) && this.port == port);
	}
	
	/**
	 * Connection failures are logged and give an empty list, so one unreachable server does not
	 * break NetworkSerial.getAllPorts.
	 */
	public ImmutableList listPorts()
	{
		try
		{
			return getConnection().listPorts();
		}
		catch (IOException e)
		{
			NetworkSerial.logger.warning(e.getMessage());
			return ImmutableList.empty();
		}
	}

	public synchronized SerialServerConnection getConnection() throws IOException
	{
		// A closed socket triggers a fresh connection, which first sends this host's ServerInfo.
		if (connection == null || connection.isClosed())
		{
			connection = new SerialServerConnection(address, port, timeout);
			connection.sendInfo(ServerInfo.current());
		}
		
		return connection;
	}
	
	public synchronized void close()
	{
		// Keeps the reference after closing; once the socket is closed, the next getConnection
		// sees it closed and reconnects.
		if (connection == null)
			return;

		try
		{
			connection.close();
		}
		catch (IOException e)
		{
			NetworkSerial.logger.warning(e.getMessage());
		}
	}
	
	@Override
	public String toString()
	{
		return address.getName() + ':' + port;
	}
}
