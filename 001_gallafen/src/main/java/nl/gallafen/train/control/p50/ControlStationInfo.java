/*
 * Host entry for a discovered control station that holds its uid, station type and version besides
 * the address kept by Host. createMessage runs a discovery with a DiscoveryHandler, whose
 * parseResponse turns each reply into an instance of this class or null.
 */
package nl.gallafen.train.control.p50;

import java.net.InetAddress;

import nl.gallafen.app.Version;
import nl.gallafen.net.Host;
import nl.gallafen.train.can.Cs2Connector;
import nl.gallafen.train.can.StationType;
import nl.gallafen.util.ByteCodecs;
import nl.gallafen.util.ImmutableList;

public final class ControlStationInfo extends Host
{
	// ==============================================================
	// -- Fields
	// ==============================================================

	private final int uid;
	private final StationType type;
	private final Version version;

	// ==============================================================
	// -- Constructor
	// ==============================================================

	public ControlStationInfo(int uid, StationType type, Version version, InetAddress address)
	{
		super(address);

		this.uid = uid;
		this.type = type;
		this.version = version;
	}

	// ==============================================================
	// -- Object Properties
	// ==============================================================

	public int getUid()
	{
		return uid;
	}

	public StationType getType()
	{
		return type;
	}

	public Version getVersion()
	{
		return version;
	}

	// ==============================================================
	// -- Describe Object
	// ==============================================================

	@Override
	public String getLabel()
	{
		// Joins station type, version and the uid in hex inside parentheses.
		return type + " v" + version + ByteCodecs.toPrefixedHex(uid, 4, " (0x") + ")";
	}

	// ==============================================================
	// -- Message Factory
	// ==============================================================

	public static final ImmutableList createMessage(final int flags, final int channels, final int timeout)
	{
		// 13 is the frame length in bytes (the shortest reply), and 16 the receive buffer size.
		final DiscoveryHandler handler = new DiscoveryHandler(13, 16);

		// Replies are expected on Cs2Connector.RECEIVE_PORT; flags, channels and timeout pass
		// straight through to discover.
		return handler.discover(flags, Cs2Connector.RECEIVE_PORT, channels, timeout);
	}
}
