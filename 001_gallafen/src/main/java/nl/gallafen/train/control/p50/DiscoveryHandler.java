package nl.gallafen.train.control.p50;

import java.net.DatagramPacket;

import nl.gallafen.app.Version;
import nl.gallafen.links.LinkDiscoverer;
import nl.gallafen.links.LinkInfo;

final class DiscoveryHandler extends LinkDiscoverer
{
	// ==============================================================
	// Constructors
	// ==============================================================

	DiscoveryHandler(final int payloadLength, int serverPort)
	{
		super(payloadLength, serverPort);
	}

	// ==============================================================
	// -- Interface Methods
	// ==============================================================

	@Override
	public DatagramPacket createRequest()
	{
		// An empty PING frame on channel 0 sent as the discovery probe.
		final byte[] data = CanMessage.ofData(0, RouteOptions.PING).toBytes();

		return new DatagramPacket(data, data.length);
	}

	protected ControlStationInfo parse(final DatagramPacket packet)
	{
		final int offset = packet.getOffset();
		final int len = packet.getLength();
		// A datagram of more than 13 bytes gives null from fromBytes.
		final CanMessage msg = CanMessage.fromBytes(packet.getData(), offset, len);

		if (msg.getType() == RouteOptions.PING && msg.getLength() >= 8)
		{
			final ControlStationType type = ControlStationType.fromCode(msg.getIntAt(6));

			// Check CS type
			if (type != ControlStationType.CS_GUI)
				return null;

			final int uid = msg.getShortAt(0);
			final Version version = Version.of(msg.unsignedByteAt(4), msg.unsignedByteAt(5));

			return new ControlStationInfo(uid, type, version, packet.getAddress());
		}

		return null;
	}

	@Override
	protected LinkInfo parseResponse(final DatagramPacket packet)
	{
		return parse(packet);
	}
}
