/*
 * Builds one datagram carrying the configured IP address, subnet mask, MAC address and port, and
 * sends it with broadcast enabled to the given LAN address. It then blocks for four seconds.
 * Checked socket exceptions escape unchecked through SneakyThrows.
 */
package nl.gallafen.train.micon;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import lombok.SneakyThrows;
import nl.gallafen.communication.iface.IpAddress;
import nl.gallafen.communication.iface.MacAddress;
import nl.gallafen.communication.iface.NetworkConfig;
import nl.gallafen.util.Clock;

/**
 * Broadcasts network parameters to the devices on the LAN.
 */
public final class BroadcastSender
{
	private static final MacAddress header = MacAddress.ofOctets( 2, 129, 126, 0, 0, 0 );

	@SneakyThrows
	public static void broadcast( IpAddress lanAddress, NetworkConfig networkConfig )
	{
		IpAddress address = networkConfig.getIp();
		IpAddress subnetMask = networkConfig.getMask();
		MacAddress mac = networkConfig.getMac();
		int port = networkConfig.getPort();

		byte[] bytes = new byte[20];
		// Packet header F4 55 AA
		bytes[0] = (byte)0xF4;
		bytes[1] = (byte)0x55;
		bytes[2] = (byte)0xAA;
		// bytes 3-6: IP-adres 
		address.copyTo( bytes, 3, 4 );
		// bytes 7-10: SubNet Mask  
		subnetMask.copyTo( bytes, 7, 4 );
		// bytes 11-16: MAC-adres 
		if( mac.isBroadcast() )
		{
			// A broadcast MAC is replaced by a fixed four-octet prefix followed by the last two
			// octets of the IP address.
			header.copyTo( bytes, 11, 4 );
			bytes[15] = (byte)address.byteAt( 2 );
			bytes[16] = (byte)address.byteAt( 3 );
		}
		else
		{
			mac.copyTo( bytes, 11, 6 );
		}
		// bytes 17-18: communication port 
		bytes[17] = (byte)( port >> 8 ) ;
		bytes[18] = (byte)( port & 0xff ) ;

		InetAddress lanInet = lanAddress.toInetAddress();
		// Only bytes 0 to 18 are sent, and the destination port is fixed.
		DatagramPacket packet = new DatagramPacket( bytes, 19, lanInet, 11080 );  
		try( DatagramSocket socket = new DatagramSocket() )
		{
			socket.setBroadcast( true );
			socket.send( packet );
		}
		// Pause 4 seconds after each broadcast
		Clock.sleepMillis( 4000 );		
	}

}
