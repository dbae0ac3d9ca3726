/*
 * Result of a broadcast search: a host address together with the device type and version taken
 * from its INFO reply. Static helpers run a DiscoveryProbe and return the devices it parsed.
 */
package nl.gallafen.train.protocol.operator;

import java.net.InetAddress;

import nl.gallafen.app.Version;
import nl.gallafen.net.Host;
import nl.gallafen.util.ImmutableList;

public final class DiscoveredDevice extends Host
{
	/**
	 * Same value as PortDevice.PORT.
	 */
	public static final int PORT = 0x2B54;
	
	private final DeviceType type;
	private final Version version;

	protected DiscoveredDevice(DeviceType type, Version version, InetAddress address)
	{
		super(address);
		
		this.type = type;
		this.version = version;
	}

	public DeviceType getType()
	{
		return type;
	}

	public Version getVersion()
	{
		return version;
	}

	// ---------- implementation of Host ----------

	@Override
	public String getLabel()
	{
		// For example, an S88C device gives "S88-Commander v" followed by the version's string
		// form.
		return type+" v"+version;
	}

	// ---------- public methods ----------

	public static final ImmutableList discover(DeviceType type,
		int port, int timeout, int count)
	{
		// A minimum major of 0 turns the version filter in DiscoveryProbe off.
		return discoverRange(type, 0, port, timeout, count);
	}

	public static final ImmutableList discoverRange(DeviceType type,
		int minMajor, int port, int timeout, int count)
	{
		// A new probe is built for each search, so no filter state carries over between searches.
		return new DiscoveryProbe(7, 16, type, minMajor).discover(
			port, 0, timeout, count);
	}
}
