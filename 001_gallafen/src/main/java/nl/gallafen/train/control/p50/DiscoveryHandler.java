/*
 * Discovery strategy for control stations: the request is a PING frame on channel 0. Each reply
 * datagram is decoded as a Cs2Message and becomes a ControlStationInfo only when it is a PING with
 * at least eight data bytes from a CS2_GUI station. The payload layout read here matches what
 * CanMessage.ofPing writes.
 */
package nl.gallafen.train.control.p50;

import java.net.DatagramPacket;

import nl.gallafen.app.Version;
import nl.gallafen.net.BroadcastDiscovery;
import nl.gallafen.net.Host;
import nl.gallafen.train.can.Cs2Command;
import nl.gallafen.train.can.Cs2Message;
import nl.gallafen.train.can.StationType;

final class DiscoveryHandler extends BroadcastDiscovery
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
		final byte[] data = Cs2Message.of(0, Cs2Command.PING).toByteBuffer().array();

		return new DatagramPacket(data, data.length);
	}

	protected ControlStationInfo parse(final DatagramPacket packet)
	{
		final int offset = packet.getOffset();
		final int len = packet.getLength();
		// A datagram of more than 13 bytes gives null from ofBytes.
		final Cs2Message msg = Cs2Message.ofBytes(packet.getData(), offset, len);

		// When decoding returns null, the other checks are not reached.
		if (msg != null && msg.getCommand() == Cs2Command.PING && msg.dataLength() >= 8)
		{
			// Payload holds the uid in bytes 0-3, the version in 4-5 and the station type in 6-7.
			final StationType type = StationType.fromCode(msg.getShort(6));

			// Check CS type
			if (type != StationType.CS2_GUI)
				return null;

			final int uid = msg.getInt(0);
			final Version version = Version.of(msg.byteAt(4), msg.byteAt(5));

			return new ControlStationInfo(uid, type, version, packet.getAddress());
		}

		return null;
	}

	@Override
	protected Host parseResponse(final DatagramPacket packet)
	{
		return parse(packet);
	}
}
