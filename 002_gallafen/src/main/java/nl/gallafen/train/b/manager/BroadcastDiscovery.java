/*
 * Finds devices on the local network by broadcasting a one-byte UDP request to port 11080, then
 * collecting well-formed replies until the timeout inherited from BaseDiscovery runs out. Each
 * reply carries an address, a gateway, a hardware address and a two-byte timeout, which together
 * become a DiscoveredDevice. stop() may be called from another thread because the flag is
 * volatile. It makes a running discover return an empty set the next time the loop checks the
 * flag. Discovered devices are handed to Broadcaster through onDiscovered.
 */
package nl.gallafen.train.b.manager;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;

import lombok.SneakyThrows;
import nl.gallafen.communication.network.DiscoveredDevice;
import nl.gallafen.communication.network.HardwareAddress;
import nl.gallafen.communication.network.NetAddress;
import nl.gallafen.communication.network.SerialServer;
import nl.gallafen.train.control.BaseDiscovery;
import nl.gallafen.train.control.DiscoveryDevice;
import nl.gallafen.util.ConnectionSet;
import nl.gallafen.util.ImmutableSet;

public final class BroadcastDiscovery
		extends BaseDiscovery
		implements DiscoveryDevice {
	private static final int DISCOVERY_PORT = 11080;
	private static final int PACKET_LENGTH = 20;
	private volatile boolean stopped;

	public BroadcastDiscovery(SerialServer parent, int timeout, int pollInterval) {
		super("\u03bcCon", parent, timeout, pollInterval);
	}

	@Override
	public void onDiscovered(NetAddress address, DiscoveredDevice device) {
		Broadcaster.broadcast(address, device);
	}

	@Override
	@SneakyThrows
	public ImmutableSet discover() {
		ConnectionSet connections = ConnectionSet.create();
		InetAddress broadcastAddress = InetAddress.getByName("255.255.255.255");
		byte[] packetData = new byte[PACKET_LENGTH];
		packetData[0] = (byte) 245;
		// Only the first byte is sent. The same packet and its 20-byte buffer are then reused for
		// every receive.
		DatagramPacket packet = new DatagramPacket(packetData, 1, broadcastAddress, DISCOVERY_PORT);
		try (DatagramSocket datagramSocket = new DatagramSocket()) {
			datagramSocket.setBroadcast(true);
			datagramSocket.send(packet);
			int remainingTimeout = timeout;
			long deadline = System.currentTimeMillis() + (long) remainingTimeout;
			while (remainingTimeout > 0) {
				if (stopped) {
					return ImmutableSet.empty();
				}
				try {
					int timeout;
					NetAddress address;
					NetAddress gateway;

					HardwareAddress hard;

					// Receive shrinks the packet length to the size of the datagram just read, so
					// it is reset each time. Otherwise a short earlier reply would truncate later
					// ones.
					packet.setLength(PACKET_LENGTH);
					datagramSocket.setSoTimeout(remainingTimeout);
					datagramSocket.receive(packet);
					// A valid reply starts with 0x21 followed by the request code
					if (packet.getLength() >= 18 && packetData[0] == 33
							&& (packetData[1] & 255) == 245) {
						address = NetAddress.read(packetData, 2);
						gateway = NetAddress.read(packetData, 6);
						hard = HardwareAddress.read(packetData, 10);
						// Big-endian: bytes 0x01, 0xF4 give 500.
						timeout = (packetData[16] & 255) << 8 | packetData[17] & 255;
						DiscoveredDevice device = new DiscoveredDevice(address, gateway, hard, timeout);
						connections.add(device);
					}
				} catch (SocketTimeoutException socketTimeoutException) {
					// The whole remaining window passed with no datagram, so collection ends with
					// what was gathered.
					break;
				}
				// Recomputed from the fixed deadline, so a stream of replies cannot stretch the
				// total wait past timeout ms.
				remainingTimeout = (int) (deadline - System.currentTimeMillis());
			}
		}
		return ImmutableSet.copyOf(connections);
	}

	@Override
	public void stop() {
		stopped = true;
	}
}
