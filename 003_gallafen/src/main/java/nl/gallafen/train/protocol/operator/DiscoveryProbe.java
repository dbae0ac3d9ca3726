/*
 * Broadcast probe that sends an INFO request and turns each reply into a DiscoveredDevice. It
 * drops replies that are not ACK/INFO, that come from another device type when a known type is
 * wanted, or whose major version is below the minimum.
 */
package nl.gallafen.train.protocol.operator;

import java.net.DatagramPacket;
import java.net.InetAddress;

import nl.gallafen.app.Version;
import nl.gallafen.io.Reader;
import nl.gallafen.net.BroadcastDiscovery;
import nl.gallafen.net.Host;

final class DiscoveryProbe extends BroadcastDiscovery
{
	final DeviceType type;
	/**
	 * Minimum major version; 0 or below accepts any version.
	 */
	final int minVersion;
	
	DiscoveryProbe(int interval, int max, DeviceType type, int minVersion)
	{
		super(interval, max);

		this.type = type;
		this.minVersion = minVersion;
	}

	// ---------- implementation of BroadcastDiscovery ----------

	@Override
	public DatagramPacket createRequest()
	{
		// Same three-byte layout as Packet.create(REQ, INFO, 0): packet type, opcode, value.
		byte[] payload = { (byte) PacketType.REQ.getOrdinal(), (byte) Opcode.INFO.getOrdinal(), 0 };
		return new DatagramPacket(payload, payload.length);
	}

	protected DiscoveredDevice parse(Reader reader, InetAddress address)
	{
		// Masking with 0xFF turns the signed byte into 0 to 255, so codes above 127 can still
		// match the lookup tables.
		PacketType packetType = PacketType.fromCode(reader.readByte() & 0xFF);
		Opcode opcode = Opcode.fromCode(reader.readByte() & 0xFF);
		if (!packetType.isAck() || !opcode.isInfo())
		{
			return null;
		}
		// The value byte, third in the header, is skipped so the device type is read as payload
		// byte 0.
		reader.readByte(); //ignore
		
		// Read without a mask; every DeviceType code is below 128, so signed and unsigned readings
		// agree for them.
		DeviceType deviceType = DeviceType.fromCode(reader.readByte());
		// An UNKNOWN filter type accepts every device type.
		if (type.isKnown() && (deviceType != type))
		{
			return null;
		}
		
		byte major = reader.readByte();
		if ((minVersion > 0) && (major < minVersion))
		{
			return null;
		}

		// Reads minor and preview, in that order, after the major byte.
		Version version = Version.of(major, reader.readByte(), reader.readByte());
		return new DiscoveredDevice(deviceType, version, address);
	}

	@Override
	protected Host parseMessage(Reader reader, InetAddress remote)
	{
		return parse(reader, remote);
	}
}
