/*
 * Broadcasts a version-info request and turns each reply into a DeviceInfo2 host. It filters
 * replies by device type and by minimum major version. A reply that is not an acknowledged info
 * message, or that fails a filter, gives null, and the discovery skips it.
 */
package nl.gallafen.train.accessory;

import java.net.DatagramPacket;
import java.net.InetAddress;

import nl.gallafen.app.Version;
import nl.gallafen.io.Reader;
import nl.gallafen.net.BroadcastDiscovery;
import nl.gallafen.net.Host;
import nl.gallafen.train.protocol.operator.DeviceType;
import nl.gallafen.train.protocol.operator.Opcode;
import nl.gallafen.train.protocol.operator.PacketType;

/**
 * Discovery request for accessory devices.
 *
 */
final class DiscoveryRequest extends BroadcastDiscovery
{
	final DeviceType expectedType;
	final int minMajor;

	DiscoveryRequest(final int port, final int bufferSize, final DeviceType expectedType, final int minMajor)
	{
		super(port, bufferSize);
		this.expectedType = expectedType;
		this.minMajor = minMajor;
	}

	@Override
	public DatagramPacket createRequest()
	{
		// Three bytes: direction REQ, opcode INFO, and a value of 0.
		final byte[] data = {(byte)PacketType.REQ.getOrdinal(), (byte)Opcode.INFO.getOrdinal(), 0};
		return new DatagramPacket(data, data.length);
	}

	protected DeviceInfo2 parseResponse(final Reader data, final InetAddress address)
	{
		final PacketType direction = PacketType.fromCode(data.readByte()&0xff); // direction
		final Opcode opcode = Opcode.fromCode(data.readByte()&0xff);     // opcode 
		if (direction.isAck() && opcode.isInfo()) // must be "response" to "request" for version information
		{
			// Reply bytes are read in this order: direction, opcode, value, device type, major,
			// minor, patch.
			data.readByte(); // value
			final DeviceType deviceType = DeviceType.fromCode(data.readByte());
			// The type filter applies only when the expected type is known, so an unknown expected
			// type accepts any device.
			if (expectedType.isKnown() && deviceType!=expectedType) return null;
			final byte major = data.readByte();
			// A minMajor of 0 turns this check off. With minMajor 2, a reply with major 1 is
			// dropped.
			if (minMajor > 0 && major<minMajor) return null;
			final Version version = Version.of(major, data.readByte(), data.readByte());
			return new DeviceInfo2(deviceType, version, address);
		}
		return null;
	}

	@Override
	protected Host parseMessage(final Reader data, final InetAddress address)
	{
		// may return null to indicate packet is skipped
		return parseResponse(data, address);
	}
}
