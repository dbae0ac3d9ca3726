package nl.gallafen.train.control.p50;

import java.net.InetAddress;

import nl.gallafen.app.Version;
import nl.gallafen.links.LinkInfo;
import nl.gallafen.util.ByteCodecs;
import nl.gallafen.util.ImmutableList;

/**
 * A discovered control station, identified by UID, type and version.
 */
public final class ControlStationInfo extends LinkInfo
{
	// ==============================================================
	// -- Fields
	// ==============================================================

	private final int uid;
	private final ControlStationType type;
	private final Version version;

	// ==============================================================
	// -- Constructor
	// ==============================================================

	public ControlStationInfo(int uid, ControlStationType type, Version version, InetAddress address)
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

	public ControlStationType getType()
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
	public String describe()
	{
		return type + " v" + version + ByteCodecs.toPrefixedHex(uid, 4, " (0x") + ")";
	}

	// ==============================================================
	// -- Message Factory
	// ==============================================================

	public static final ImmutableList createMessage(final int flags, final int channels, final int timeout)
	{
		// 13 is the frame length in bytes, and 16 is passed as the server port.
		final DiscoveryHandler handler = new DiscoveryHandler(13, 16);

		return handler.buildMessage(flags, CanS88Protocol.PORT_SERVER, channels, timeout);
	}
}
